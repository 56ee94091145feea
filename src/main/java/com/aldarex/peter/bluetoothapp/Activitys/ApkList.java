/*
 * Reads the installed applications from the PackageManager, sorts them by display label and shows
 * those labels in a plain list. The sorted apps list and the labels list share one order, so a
 * tapped row's position picks its ApplicationInfo. That app's sourceDir file URI goes to
 * SendChooser.sendOverBluetooth with the APK MIME type.
 */
package com.aldarex.peter.bluetoothapp.Activitys;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldarex.peter.bluetoothapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the installed apps by name; tapping one sends its APK file over Bluetooth.
 */
public class ApkList extends Activity {

    private List<ApplicationInfo> apps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_list);

        PackageManager pm = getPackageManager();
        apps = pm.getInstalledApplications(0);
        // Sorting must happen before the labels are built so both lists keep one order; sorting
        // later would make a tap send a different app than the row shows.
        Collections.sort(apps, new ApplicationInfo.DisplayNameComparator(pm));
        ArrayList<CharSequence> labels = new ArrayList<CharSequence>();
        for (ApplicationInfo app : apps) {
            labels.add(app.loadLabel(pm));
        }

        ListView list = (ListView) findViewById(R.id.applist);
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes apps directly, which holds because labels was filled from
                // apps in order.
                Uri apk = Uri.fromFile(new File(apps.get(position).sourceDir));
                SendChooser.sendOverBluetooth(ApkList.this, apk, "application/vnd.android.package-archive");
            }
        });
    }
}

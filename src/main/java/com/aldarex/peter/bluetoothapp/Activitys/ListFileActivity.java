/*
 * Browses external storage from its root, one folder at a time. open refills the shared names and
 * files lists in place and notifies the single adapter built over names, so the adapter is never
 * rebuilt. A tap on a directory, including the ".." parent row, calls open again. A tap on a file
 * derives a MIME type from its extension and sends the file URI through
 * SendChooser.sendOverBluetooth.
 */
package com.aldarex.peter.bluetoothapp.Activitys;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldarex.peter.bluetoothapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses the folders of the external storage. Tapping a folder opens it, the ".." entry goes back
 * up, and tapping a file sends it over Bluetooth.
 */
public class ListFileActivity extends Activity {

    private final ArrayList<String> names = new ArrayList<String>();
    /**
     * Parallel to names: the row at position i opens or sends files.get(i).
     */
    private final ArrayList<File> files = new ArrayList<File>();
    private ArrayAdapter<String> adapter;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_files);

        pathView = (TextView) findViewById(R.id.path);
        ListView list = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    open(file);
                } else {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    SendChooser.sendOverBluetooth(ListFileActivity.this, Uri.fromFile(file), type == null ? "*/*" : type);
                }
            }
        });
        open(Environment.getExternalStorageDirectory());
    }

    /**
     * Shows the folder's entries, or keeps the current folder when this one can't be listed.
     */
    private void open(File folder) {
        File[] content = folder.listFiles();
        // listFiles returns null when the folder can't be read. Returning before the lists are
        // cleared keeps the current folder's rows and path on screen.
        if (content == null) {
            Toast.makeText(this, R.string.cant_read_folder, Toast.LENGTH_SHORT).show();
            return;
        }
        Arrays.sort(content);
        names.clear();
        files.clear();
        // The storage root has no parent, so it gets no ".." row.
        if (folder.getParentFile() != null) {
            names.add("..");
            files.add(folder.getParentFile());
        }
        for (File file : content) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            files.add(file);
        }
        pathView.setText(folder.getAbsolutePath());
        adapter.notifyDataSetChanged();
    }
}

/*
 * Robolectric tests of the send flow: each test starts the main screen with the shadow Bluetooth
 * adapter switched on, opens the send chooser and taps a row. It then checks which list activity
 * opens and what intent leaves for Bluetooth sending. The fixtures are an installed package, a
 * temporary folder used as external storage, and a fake contacts provider. rows reads a list's
 * contents through its adapter, and stream pulls the file Uri out of the sent intent.
 */
package com.aldarex.peter.bluetoothapp;

import static com.aldarex.peter.bluetoothapp.Screens.open;
import static com.aldarex.peter.bluetoothapp.Screens.sentOverBluetooth;
import static com.aldarex.peter.bluetoothapp.Screens.startMain;
import static com.aldarex.peter.bluetoothapp.Screens.started;
import static com.aldarex.peter.bluetoothapp.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldarex.peter.bluetoothapp.Activitys.ApkList;
import com.aldarex.peter.bluetoothapp.Activitys.ContactsList;
import com.aldarex.peter.bluetoothapp.Activitys.ListFileActivity;
import com.aldarex.peter.bluetoothapp.Activitys.SendChooser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendTest {

    @Rule
    public final TemporaryFolder storage = new TemporaryFolder();

    private SendChooser chooser;

    @Before
    public void openSend() {
        // The adapter is enabled before the main screen starts, so every test in this class begins
        // with Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        chooser = open(startMain(), R.id.send, SendChooser.class);
    }

    /**
     * Each row's text is the adapter item's toString, not the drawn view, which is why
     * expectations such as "Music/" must match what the items themselves print.
     */
    private static List<String> rows(Activity activity, int listId) {
        ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        List<String> rows = new ArrayList<String>();
        // Walks adapter items rather than view children, so rows scrolled off screen are still
        // included.
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }

    /**
     * The sent file's Uri rides in EXTRA_STREAM; the tests compare it with the Uri each list
     * should build.
     */
    private static Uri stream(Intent sent) {
        return sent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void chooserOpensTheAppFileAndContactLists() {
        // Chooser positions 0, 1 and 2 open the app, file and contact lists; the tests below open
        // each list by these same positions.
        tap(chooser, R.id.chooserList, 0);
        started(chooser, ApkList.class);
        tap(chooser, R.id.chooserList, 1);
        started(chooser, ListFileActivity.class);
        tap(chooser, R.id.chooserList, 2);
        started(chooser, ContactsList.class);
    }

    @Test
    public void apkListSendsTheTappedAppsApk() throws Exception {
        PackageInfo notes = new PackageInfo();
        notes.packageName = "org.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        notes.applicationInfo.sourceDir = "/data/app/org.example.notes/base.apk";
        // Installing into the shadow package manager is what makes the package appear in ApkList.
        shadowOf(chooser.getPackageManager()).installPackage(notes);
        tap(chooser, R.id.chooserList, 0);
        ApkList apps = started(chooser, ApkList.class);

        // The row is found by its label because other installed packages can share the list, so
        // its position isn't fixed.
        tap(apps, R.id.applist, rows(apps, R.id.applist).indexOf("Notes"));

        Intent sent = sentOverBluetooth(apps);
        assertEquals("application/vnd.android.package-archive", sent.getType());
        assertEquals(Uri.parse("file:///data/app/org.example.notes/base.apk"), stream(sent));
    }

    @Test
    public void fileListBrowsesFoldersUpAndDownAndSendsATappedFile() throws Exception {
        // A folder holding an mp3 checks browsing and a known MIME type; the file with an unknown
        // extension checks the fallback type.
        File music = storage.newFolder("Music");
        File song = new File(music, "song.mp3");
        assertTrue(song.createNewFile());
        storage.newFile("notes.nosuchtype");
        // Pointing external storage at the temporary root makes the file list open there.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        tap(chooser, R.id.chooserList, 1);
        ListFileActivity files = started(chooser, ListFileActivity.class);
        TextView path = files.findViewById(R.id.path);
        assertEquals(storage.getRoot().getAbsolutePath(), path.getText().toString());
        List<String> top = rows(files, R.id.listView);
        // The list is expected to start with ".." even at the storage root, and folders carry a
        // trailing slash.
        assertEquals(List.of("..", "Music/", "notes.nosuchtype"), top);

        // Tapping a folder row descends into it and updates the path label.
        tap(files, R.id.listView, top.indexOf("Music/"));
        assertEquals(music.getAbsolutePath(), path.getText().toString());
        assertEquals(List.of("..", "song.mp3"), rows(files, R.id.listView));
        // Row 1 is song.mp3, because row 0 is "..".
        tap(files, R.id.listView, 1);
        Intent sent = sentOverBluetooth(files);
        // The .mp3 extension maps to audio/mpeg, and the Uri is the file: form of the song's path.
        assertEquals("audio/mpeg", sent.getType());
        assertEquals(Uri.fromFile(song), stream(sent));

        // Tapping ".." climbs back to the parent folder.
        tap(files, R.id.listView, 0);
        assertEquals(storage.getRoot().getAbsolutePath(), path.getText().toString());
        // The index taken from the first listing is reused, so the root must list the same rows in
        // the same order after climbing back.
        tap(files, R.id.listView, top.indexOf("notes.nosuchtype"));
        assertEquals("*/*", sentOverBluetooth(files).getType());
    }

    @Test
    public void aFolderThatCantBeListedShowsAMessage() {
        // "missing" is never created, so listing the start folder fails; the test expects a toast
        // and an empty list rather than a crash.
        ShadowEnvironment.setExternalStorageDirectory(new File(storage.getRoot(), "missing").toPath());
        tap(chooser, R.id.chooserList, 1);

        ListFileActivity files = started(chooser, ListFileActivity.class);

        assertEquals(files.getString(R.string.cant_read_folder), ShadowToast.getTextOfLatestToast());
        assertTrue(rows(files, R.id.listView).isEmpty());
    }

    @Test
    public void contactsListSendsTheTappedContactsVCard() {
        // Registering under the contacts authority routes ContactsList's queries to the fake
        // provider below.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new TwoContacts());
        tap(chooser, R.id.chooserList, 2);
        ContactsList contacts = started(chooser, ContactsList.class);
        // The names come back in the provider's fixed order.
        assertEquals(List.of("Anna", "Ben"), rows(contacts, R.id.lst_contacts));

        // Row 1 is Ben, so the expected vCard Uri is CONTENT_VCARD_URI with Ben's lookup key
        // "key-ben" appended.
        tap(contacts, R.id.lst_contacts, 1);

        Intent sent = sentOverBluetooth(contacts);
        assertEquals("text/x-vcard", sent.getType());
        assertEquals(Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, "key-ben"), stream(sent));
    }

    /** A contacts provider with two contacts, answering the columns asked for. */
    public static class TwoContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly the requested projection; the selection, arguments
            // and sort order are ignored, so every query returns the same two contacts in the same
            // order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : new String[][]{{"Anna", "key-anna"}, {"Ben", "key-ben"}}) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                // Each requested column gets the name for DISPLAY_NAME, the key for LOOKUP_KEY and
                // null otherwise. For example, projection {_id, display_name} yields rows {null,
                // "Anna"} and {null, "Ben"}.
                for (String column : projection) {
                    row.add(column.equals(Contacts.DISPLAY_NAME) ? contact[0]
                            : column.equals(Contacts.LOOKUP_KEY) ? contact[1] : null);
                }
            }
            return cursor;
        }

        /**
         * The type and write methods do nothing, so the provider's data stays fixed across a test.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

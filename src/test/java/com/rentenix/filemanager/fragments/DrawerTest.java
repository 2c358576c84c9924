/*
 * Checks the navigation drawer built by NavigationDrawerFragment: the storage row and its usage
 * bar, pins added from the menu and removed by long press, media categories and recent files read
 * through StorageInfo, default pins, and entries opened in the tabs. The drawer fills its adapter
 * from a background load, so tests call awaitItems before reading it. Positions in the ListView
 * are one more than adapter positions because of a header, so the long-press and click calls add
 * one. The media test registers MediaProvider and inserts the rows that the category queries read.
 */
package com.rentenix.filemanager.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ListView;

import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.cache.RecentStore;
import com.rentenix.filemanager.fileops.StorageInfo;
import com.rentenix.filemanager.MediaProvider;
import com.rentenix.filemanager.StartApp;
import com.rentenix.filemanager.models.DrawerItem;
import com.rentenix.filemanager.models.ListResult;
import com.rentenix.filemanager.pins.PinStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import master.acefile.manager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshPreferences() {
        StartApp.forgetPreferences();
    }

    /**
     * Creates an empty file in external storage and inserts a matching media row; is_music is 1
     * only for the audio type, and date_modified is in seconds, as MediaStore keeps it.
     */
    private String addMedia(String name, int mediaType) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.createNewFile();
        ContentValues v = new ContentValues();
        v.put("_data", f.getAbsolutePath()); v.put("_display_name", name);
        v.put("media_type", mediaType); v.put("is_music", mediaType == 2 ? 1 : 0);
        v.put("date_modified", System.currentTimeMillis() / 1000);
        context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v);
        return f.getAbsolutePath();
    }

    private static List<String> names(ListResult result) {
        List<String> names = new ArrayList<>();
        for (com.rentenix.filemanager.models.files.File f : result.files) names.add(f.getName());
        return names;
    }

    private static List<String> paths(NavigationDrawerFragment drawer) {
        List<String> paths = new ArrayList<>();
        // Reads the adapter items directly, without the header row that the ListView adds.
        for (int i = 0; i < drawer.adapter.getCount(); i++) paths.add(drawer.adapter.getDrawerItem(i).getPath());
        return paths;
    }

    /** Waits for the drawer's background load and runs its result on the main thread. */
    private static void awaitItems(NavigationDrawerFragment drawer) throws InterruptedException {
        // Up to 200 rounds of 10 ms, stopping as soon as the adapter holds any item.
        for (int i = 0; i < 200 && drawer.adapter.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void drawerShowsStorageFigureAndPinnedFolderComesAndGoes() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File projects = new File(root, "Projects");
        projects.mkdirs();
        MainActivity activity = StartApp.start(root.getAbsolutePath());
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawer_container);
        awaitItems(drawer);

        // The storage root is the first drawer item.
        assertEquals(root.getAbsolutePath(), drawer.adapter.getDrawerItem(0).getPath());
        long total = root.getTotalSpace();
        // The used percentage with long arithmetic and integer division: for example 100 total and
        // 25 usable gives 75 * 100 / 100 = 75.
        assertEquals((int) ((total - root.getUsableSpace()) * 100 / total), drawer.storageProgress.getProgress());

        StartApp.tap(activity, "Projects");
        StartApp.waitForLists(activity);
        // Pinning the opened folder adds its absolute path to the drawer.
        StartApp.menu(activity, R.id.action_pin);
        assertTrue(paths(drawer).contains(projects.getAbsolutePath()));

        // a long press unpins; the storage row (after the header) is no pin and stays
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Position 1 is the first row after the header, the storage row; a long press there is not
        // handled and returns false.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
        // Adding 1 turns the adapter index into a list position past the header.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, paths(drawer).indexOf(projects.getAbsolutePath()) + 1, 0));
        assertFalse(paths(drawer).contains(projects.getAbsolutePath()));
        assertEquals(root.getAbsolutePath(), drawer.adapter.getDrawerItem(0).getPath());
    }

    @Test
    public void categoriesListTheirMediaAndRecentFilesComeNewestFirst() throws Exception {
        // Registers MediaProvider under the media authority, so MediaStore content URIs resolve to
        // it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        String photo = addMedia("beach.jpg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        String song = addMedia("song.mp3", MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
        addMedia("notes.txt", MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);

        // Each category returns only its own media type, so notes.txt, of type none, is in
        // neither.
        assertEquals(List.of("beach.jpg"), names(StorageInfo.loadPath(context, "Images")));
        assertEquals(List.of("song.mp3"), names(StorageInfo.loadPath(context, "Audio")));

        // nothing opened yet: no recent list at all
        assertNull(StorageInfo.loadPath(context, "Recently Used Files"));
        // Tapping files in the list records them as recent.
        MainActivity activity = StartApp.start(Environment.getExternalStorageDirectory().getPath());
        StartApp.tap(activity, "song.mp3");
        StartApp.tap(activity, "beach.jpg");
        ArrayList<RecentStore.RecentEntry> recent = RecentStore.loadRecentEntries(context);
        // The file tapped last comes first.
        assertEquals(photo, recent.get(0).getPath());
        assertEquals(song, recent.get(1).getPath());
        assertEquals(2, names(StorageInfo.loadPath(context, "Recently Used Files")).size());
    }

    @Test
    public void pinsStartWithDefaultFoldersButStayEmptyOnceCleared() {
        // Created before the pins are loaded, since their defaults are expected to include this
        // folder.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath()).mkdirs();
        assertTrue(paths(PinStore.loadPins(context)).contains(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()));
        // An empty string stored for pins counts as cleared and gives no pins, rather than the
        // defaults.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pins", "").commit();
        assertEquals(0, PinStore.loadPins(context).size());
    }

    private static List<String> paths(List<DrawerItem> items) {
        List<String> paths = new ArrayList<>();
        for (DrawerItem item : items) paths.add(item.getPath());
        return paths;
    }

    @Test
    public void choosingAnEntryOpensItInTheTabAndAppsInATabOfItsOwn() throws Exception {
        // Installs a package with a fixed label so that the apps page has a known entry.
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(context.getPackageManager()).installPackage(notes);
        File root = Environment.getExternalStorageDirectory();
        MainActivity activity = StartApp.start(root.getAbsolutePath());
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.drawer_container);
        awaitItems(drawer);
        TabsFragment tabs = (TabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        int images = paths(drawer).indexOf("Images");
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // Adding 1 skips the header row.
        list.performItemClick(null, images + 1, 0);
        StartApp.waitForLists(activity);
        assertEquals("Images", tabs.getCurrentPage().getPath());

        // The app manager row opens an Apps page in the tabs, and the installed label must appear
        // in its list.
        activity.findViewById(R.id.rl_app_manager).performClick();
        StartApp.waitForLists(activity);
        assertEquals("Apps", tabs.getCurrentPage().getPath());
        List<String> apps = new ArrayList<>();
        android.support.v7.widget.RecyclerView files = (android.support.v7.widget.RecyclerView) tabs.getCurrentPage().getView().findViewById(R.id.list);
        com.rentenix.filemanager.adapters.FileListAdapter adapter = (com.rentenix.filemanager.adapters.FileListAdapter) files.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) apps.add(adapter.getItem(i).getName());
        assertTrue(apps.toString(), apps.contains("Notes"));
    }
}

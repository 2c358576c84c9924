/*
 * Tests browsing a folder in MainActivity: sort orders, hidden and excluded files, the archives
 * filter, list and grid layouts, opening folders and zip archives, tapping files, searching and
 * thumbnails. Before each test the @Before method builds a fresh demo folder whose files have
 * fixed sizes and times, so every sort order has exactly one expected result. Tests start the
 * activity with StartApp and wait for the loaders after every action that reloads the list.
 * reloadAndWait empties the adapter before reloading, so a stale list cannot pass for a new one.
 */
package com.rentenix.filemanager.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;

import com.rentenix.filemanager.StartApp;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.adapters.FileListAdapter;
import com.rentenix.filemanager.cache.HistoryStore;
import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.layout_managers.MyGridLayoutManager;
import com.rentenix.filemanager.layout_managers.MyLinearLayoutManager;
import com.rentenix.filemanager.models.files.LocalFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import master.acefile.manager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * JUnit deletes this folder after each test, so files made here do not carry over between
     * tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File folder;

    /**
     * Writes size zero bytes, which fixes the length used by the size sort, and sets the modified
     * time in milliseconds.
     */
    private File file(String name, int size, long modified) throws Exception {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(modified);
        return f;
    }

    /** Folders sub1 (older) and sub2 (empty, newer); a.txt 30 bytes, b.jpg 300, c.mp3 3, newest c then a then b. */
    @Before
    public void files() throws Exception {
        folder = temp.newFolder("demo");
        new File(folder, "sub1").mkdir();
        // The time of sub1 is set after its file is written, because adding a file updates the
        // folder's modified time.
        file("sub1/inner.txt", 1, 1000000L);
        new File(folder, "sub1").setLastModified(1000000L);
        new File(folder, "sub2").mkdir();
        new File(folder, "sub2").setLastModified(2000000L);
        file("a.txt", 30, 5000000L);
        file("b.jpg", 300, 4000000L);
        file("c.mp3", 3, 6000000L);
        // The leading dot makes it hidden, so it stays out of lists until show_hidden is on.
        file(".hidden", 1, 1000L);
    }

    private static PathFragment page(MainActivity activity) {
        // The page that the tabs fragment shows as its current tab.
        return ((TabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).getCurrentPage();
    }

    private static void reloadAndWait(MainActivity activity) {
        ((FileListAdapter) StartApp.list(activity).getAdapter()).clearFiles();
        page(activity).reload();
        StartApp.waitForLists(activity);
    }

    @Test
    public void folderListsInEachSortOrderWithoutHiddenOrExcludedFilesAndThroughTheArchiveFilter() throws Exception {
        MainActivity activity = StartApp.start(folder.getPath());
        assertEquals("demo", activity.getSupportActionBar().getTitle());
        // A fresh start uses the grid layout.
        assertTrue(StartApp.list(activity).getLayoutManager() instanceof MyGridLayoutManager);
        // In every order the folders come before the files, and each group follows the same rule;
        // for size the files go b.jpg 300, a.txt 30, c.mp3 3 bytes, and for date sub2 at 2000000
        // comes before sub1 at 1000000.
        String[][] orders = {
                {"sub1", "sub2", "a.txt", "b.jpg", "c.mp3"},   // 0 name
                {"sub1", "sub2", "b.jpg", "c.mp3", "a.txt"},   // 1 extension
                {"sub2", "sub1", "c.mp3", "a.txt", "b.jpg"},   // 2 date, newest first
                {"sub1", "sub2", "b.jpg", "a.txt", "c.mp3"},   // 3 size, largest first
                {"sub1", "sub2", "c.mp3", "b.jpg", "a.txt"},   // 4 MIME type
                {"sub2", "sub1", "c.mp3", "b.jpg", "a.txt"}};  // 5 reverse name
        int[] entries = {R.id.sort_name, R.id.sort_extension, R.id.sort_date, R.id.sort_size, R.id.sort_type, R.id.sort_reverse_name};
        // Each entry is picked through the toolbar menu, which also asserts that it is visible,
        // and the reload is awaited before the names are compared.
        for (int sorter = 0; sorter < orders.length; sorter++) {
            StartApp.menu(activity, entries[sorter]);
            StartApp.waitForLists(activity);
            assertEquals("sorter " + sorter, Arrays.asList(orders[sorter]), StartApp.names(activity));
        }
        // Written straight to the default shared preferences, then reloaded so the loader reads
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("show_hidden", true).commit();
        reloadAndWait(activity);
        assertTrue(StartApp.names(activity).contains(".hidden"));

        // With sub1 excluded and the archives filter on, only sub2 and d.7z remain: the filter
        // keeps folders, and .hidden and the other files are dropped because they are not
        // archives.
        Prefs.saveExcludedFolders(activity, new ArrayList<>(Arrays.<com.rentenix.filemanager.models.files.File>asList(new LocalFile(new File(folder, "sub1")))));
        Prefs.getInstance(activity).setFilter("archives");
        file("d.7z", 1, 1000L);
        reloadAndWait(activity);
        assertEquals(Arrays.asList("sub2", "d.7z"), StartApp.names(activity));
    }

    @Test
    public void listSwitchSubfolderOpensBackReturnsAndVisitsAreRecorded() {
        // Set before the activity starts, so it is read during the first setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        MainActivity activity = StartApp.start(folder.getPath());
        // Switches to the list layout; the new layout manager is checked once the reload is done.
        StartApp.menu(activity, R.id.action_list);
        StartApp.waitForLists(activity);
        assertTrue(StartApp.list(activity).getLayoutManager() instanceof MyLinearLayoutManager);

        StartApp.tap(activity, "sub1");
        StartApp.waitForLists(activity);
        assertEquals(Arrays.asList("inner.txt"), StartApp.names(activity));
        assertEquals("sub1", activity.getSupportActionBar().getTitle());
        // Opening a folder records it at the head of the history.
        assertEquals(new File(folder, "sub1").getPath(), HistoryStore.loadHistoryEntries(activity).get(0).getPath());

        activity.onBackPressed();
        StartApp.waitForLists(activity);
        assertEquals(folder.getPath(), page(activity).getPath());
        assertEquals("demo", activity.getSupportActionBar().getTitle());
        // Back brings the five visible entries again, with the hidden file still left out.
        assertEquals(5, StartApp.names(activity).size());

        StartApp.tap(activity, "sub2");
        StartApp.waitForLists(activity);
        // sub2 is empty, so the empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    /**
     * Checks the list contents, and that the action bar title and the current tab's title both
     * match title.
     */
    private static void assertShows(MainActivity activity, String title, String... names) {
        StartApp.waitForLists(activity);
        assertEquals(Arrays.asList(names), StartApp.names(activity));
        assertEquals(title, activity.getSupportActionBar().getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(title, pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    /** Whether a descriptor of this process points at the file (Linux). */
    private static boolean isOpen(File file) throws Exception {
        // Each entry of /proc/self/fd is a link to an open file; canonical paths resolve the links
        // so they can be compared with the archive's path.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalFile().equals(file.getCanonicalFile())) return true;
        return false;
    }

    @Test
    public void archiveFoldersOpenInPlaceBackClimbsOutAndItsEntriesTakeNoFileActions() throws Exception {
        // Builds pack.zip with one top-level file and a folder nested two levels deep; docs and
        // docs/deep have no entries of their own, so those folders come only from entry paths.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, "pack.zip")))) {
            for (String entry : new String[]{"readme.txt", "docs/a.txt", "docs/deep/b.txt"}) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(1);
            }
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("navigation_drawer_learned", true).commit();
        MainActivity activity = StartApp.start(folder.getPath());
        // Selects a.txt and copies it, so a copy is under way while the archive is browsed.
        StartApp.select(activity, "a.txt");
        StartApp.menu(activity, R.id.action_copy);
        StartApp.tap(activity, "pack.zip");
        // The archive opens in the same tab, showing only its top-level names and taking the
        // archive's name as the title.
        assertShows(activity, "pack.zip", "readme.txt", "docs");
        // Listing must not keep the zip file open once the entries are shown.
        assertFalse("the listed archive is closed", isOpen(new File(folder, "pack.zip")));
        StartApp.tap(activity, "readme.txt");
        // Tapping an entry inside the archive starts no activity and leaves the listing unchanged.
        assertShows(activity, "pack.zip", "readme.txt", "docs");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        StartApp.tap(activity, "docs");
        assertShows(activity, "docs", "a.txt", "deep");
        StartApp.tap(activity, "deep");
        assertShows(activity, "deep", "b.txt");
        StartApp.select(activity, "b.txt");
        // Inside an archive both copy and paste are hidden, even though a copy was started before
        // entering it.
        assertFalse(StartApp.menuItem(activity, R.id.action_copy).isVisible());
        assertFalse(StartApp.menuItem(activity, R.id.action_paste).isVisible());

        // Back climbs one archive folder at a time, and the last step leaves the archive for demo,
        // which now also lists pack.zip.
        activity.onBackPressed();
        assertShows(activity, "docs", "a.txt", "deep");
        activity.onBackPressed();
        assertShows(activity, "pack.zip", "readme.txt", "docs");
        activity.onBackPressed();
        assertShows(activity, "demo", "sub1", "sub2", "a.txt", "b.jpg", "c.mp3", "pack.zip");
    }

    @Test
    public void fileTapStartsViewingIntentUnlessSelecting() {
        MainActivity activity = StartApp.start(folder.getPath());
        // With nothing selected, a tap starts ACTION_VIEW with the file's Uri and a type taken
        // from its extension.
        StartApp.tap(activity, "a.txt");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(folder, "a.txt")), view.getData());
        assertEquals("text/plain", view.getType());

        FileListAdapter adapter = (FileListAdapter) StartApp.list(activity).getAdapter();
        // A long press starts a selection, and after that a tap adds to the selection instead of
        // opening the file.
        StartApp.list(activity).findViewHolderForAdapterPosition(StartApp.names(activity).indexOf("b.jpg")).itemView.performLongClick();
        StartApp.tap(activity, "a.txt");
        assertEquals(2, adapter.countSelected());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        StartApp.menu(activity, R.id.action_select_all);
        // Select all gives five: the two folders and three visible files, with the hidden one left
        // out.
        assertEquals(5, adapter.countSelected());
    }

    /** The filter works on a thread of its own and hands its result to the main looper. */
    private static List<String> searchFor(MainActivity activity, String query, int count) throws Exception {
        ((SearchView) StartApp.menuItem(activity, R.id.action_search).getActionView()).setQuery(query, false);
        // Polls up to 100 times at 20 ms until the list holds count names, and returns whatever it
        // shows if that never happens.
        for (int i = 0; i < 100 && StartApp.names(activity).size() != count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return StartApp.names(activity);
    }

    @Test
    public void searchNarrowsTheCurrentList() throws Exception {
        MainActivity activity = StartApp.start(folder.getPath());
        StartApp.menu(activity, R.id.action_search);
        // Matching ignores case, so SUB finds both folders; an empty query then brings back all
        // five.
        assertEquals(Arrays.asList("sub1", "sub2"), searchFor(activity, "SUB", 2));
        assertEquals(5, searchFor(activity, "", 5).size());
    }

    @Test
    public void gridWrapsToItsRowsAndToItsItemsWidth() {
        MainActivity activity = StartApp.start(folder.getPath());
        RecyclerView list = StartApp.list(activity);
        int columns = ((MyGridLayoutManager) list.getLayoutManager()).getSpanCount();
        reloadAndWait(activity); // the first listing's cards now wait for reuse, still at their old places
        // The height of one grid card, used as the row height below.
        int item = list.getChildAt(0).getHeight();
        // AT_MOST with a large bound lets the grid wrap to its rows: five items take (5 + columns
        // - 1) / columns rows, for example 3 columns gives 7 / 3 = 2 rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        assertEquals((5 + columns - 1) / columns * item, list.getMeasuredHeight());
        // With an unspecified width the grid must still measure a width from its items rather than
        // zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        assertTrue(list.getMeasuredWidth() > 0);
    }

    @Test
    public void gridShowsAnImageThumbnail() throws Exception {
        // Replaces b.jpg with a real 64 by 48 image so that a thumbnail can be decoded.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "b.jpg"));
        MainActivity activity = StartApp.start(folder.getPath());
        ImageView thumb = (ImageView) StartApp.list(activity).findViewHolderForAdapterPosition(StartApp.names(activity).indexOf("b.jpg")).itemView.findViewById(R.id.icon_thumb);
        // Picasso batches its results for 200 ms of the clock, which only runs as the main looper idles.
        for (int i = 0; i < 100 && thumb.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            // Each round moves the looper clock on by 50 ms, so the batched result arrives within
            // a few rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(View.VISIBLE, thumb.getVisibility());
        assertTrue(thumb.getDrawable() != null);
    }
}

/*
 * Gives the other tests a shared way to start MainActivity under Robolectric on a chosen folder
 * and then drive it as a user would. starting clears the cached preference singletons, grants
 * storage access and saves the folder as the tab before building the activity, so the activity
 * reads that state during its first setup. It then calls waitForLists, so loaders have delivered
 * before anything is checked. list, names, tap and select go through the same measured
 * RecyclerView, so a row is found by the adapter position of its file name. menu and menuItem idle
 * the main looper so the toolbar menu reflects the latest state.
 */
package com.rentenix.filemanager;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.adapters.DrawerAdapter;
import com.rentenix.filemanager.adapters.FileListAdapter;
import com.rentenix.filemanager.fileops.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import master.acefile.manager.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity under Robolectric, the app's host here, on the folder given as -Dfolder and
 * prints what the screen shows. The host's part: storage access granted and the folder as the
 * saved tab.
 * mvn -q test -Dtest=StartApp -Dfolder=/path/to/folder
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Returns just the activity; tests that need lifecycle control, such as recreate, use starting
     * instead.
     */
    public static MainActivity start(String folder) {
        return starting(folder).get();
    }

    public static ActivityController<MainActivity> starting(String folder) {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first so Prefs and Settings are looked up afresh for this test's application
        // rather than reused from an earlier test.
        forgetPreferences();
        // Granted before the activity is built, so it goes straight to listing files instead of
        // stopping to ask for storage access.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Saved before buildActivity so the first setup opens this folder; making the path
        // absolute lets a relative -Dfolder such as "." still name a real folder.
        Prefs.getInstance(app).saveTabs(app, new File(folder).getAbsolutePath());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForLists(controller.get());
        return controller;
    }

    /** The preference singletons outlive a test's application: each start reads the current one. */
    public static void forgetPreferences() {
        try {
            // Each class must declare a static field named instance; a missing field throws
            // NoSuchFieldException, which becomes an AssertionError below.
            for (Class<?> c : new Class<?>[]{Prefs.class, us.syvitro.util.Settings.class}) {
                java.lang.reflect.Field instance = c.getDeclaredField("instance");
                instance.setAccessible(true);
                // The null target works only because the field is static.
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the loaders' background work finish and their results reach the screen. */
    public static void waitForLists(MainActivity activity) {
        // Null when the activity has not added its tabs fragment yet, as before storage access is
        // granted; that case counts as still loading.
        Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // At most 100 rounds of idling plus a 20 ms sleep, about two seconds, after which it goes
        // on whether or not the loaders have finished.
        for (int i = 0; i < 100; i++) {
            // Idling before the check lets finished background results post to the main thread
            // before hasRunningLoaders is asked.
            shadowOf(Looper.getMainLooper()).idle();
            boolean loading = tabs == null;
            if (tabs != null)
                for (Fragment page : tabs.getChildFragmentManager().getFragments())
                    loading |= page.getLoaderManager().hasRunningLoaders();
            if (!loading) break;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; callers then see whatever has loaded so far.
                return;
            }
        }
        // A final idle delivers results from the last round, including when the loop ran out of
        // rounds.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The current tab's list, laid out tall enough to hold every row. */
    public static RecyclerView list(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // A fixed 320 by 2000 pixel size makes the RecyclerView bind a view holder for every row,
        // so findViewHolderForAdapterPosition can find any listed file.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }

    public static List<String> names(MainActivity activity) {
        FileListAdapter adapter = (FileListAdapter) list(activity).getAdapter();
        List<String> names = new ArrayList<>();
        // Names come from the adapter rather than from views, so rows that are not laid out are
        // included too.
        for (int i = 0; i < adapter.getItemCount(); i++) names.add(adapter.getItem(i).getName());
        return names;
    }

    public static void tap(MainActivity activity, String name) {
        // Re-measures and re-reads the names on each call, so it finds the row at its current
        // position after any reload.
        list(activity).findViewHolderForAdapterPosition(names(activity).indexOf(name)).itemView.performClick();
    }

    public static void select(MainActivity activity, String... names) {
        // Each name gets its own long press, and its position is looked up afresh each time.
        for (String name : names)
            list(activity).findViewHolderForAdapterPosition(names(activity).indexOf(name)).itemView.performLongClick();
    }

    public static MenuItem menuItem(MainActivity activity, int id) {
        // Idling first lets pending menu updates run, so visibility reflects the current selection
        // or tab count.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Picks an entry of the toolbar's menu, which must be on offer. */
    public static void menu(MainActivity activity, int id) {
        // Asserting visibility first keeps a test from triggering an action the screen would not
        // offer.
        assertTrue(menuItem(activity, id).isVisible());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        // Idled afterwards so work posted by the action has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() {
        // Defaults to the working directory when -Dfolder is not given.
        MainActivity activity = start(System.getProperty("folder", "."));
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++)
            System.out.println("Tab: " + pager.getAdapter().getPageTitle(i));
        // The drawer ListView has header views, so its adapter is a HeaderViewListAdapter that
        // wraps the DrawerAdapter.
        DrawerAdapter drawer = (DrawerAdapter) ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
        for (int i = 0; i < drawer.getCount(); i++)
            System.out.println("Drawer: " + drawer.getDrawerItem(i).getTitle());
        // Reads the adapter without going through list, so it prints what the adapter holds
        // without a fresh layout.
        FileListAdapter files = (FileListAdapter) ((RecyclerView) activity.findViewById(R.id.list)).getAdapter();
        for (int i = 0; i < files.getItemCount(); i++)
            System.out.println((files.getItem(i).isDirectory() ? "Folder: " : "File: ") + files.getItem(i).getName());
    }
}

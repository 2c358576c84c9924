/*
 * Checks how MainActivity starts: the storage permission flow, a path extra that opens its own
 * tab, and rebuilding after recreate. The two permission tests build MainActivity directly after
 * forgetting preferences and grant nothing first, so the activity stops at a dialog; what happens
 * next depends on the button pressed. The other two tests either grant access themselves or go
 * through StartApp, so files are listed at once.
 */
package com.rentenix.filemanager.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.StartApp;
import com.rentenix.filemanager.fragments.TabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import master.acefile.manager.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static MaterialDialog permissionDialog() {
        // The dialog is shown by a posted step, so the main looper is idled before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void filesShowOnlyOnceStorageAccessIsGranted() {
        // Preferences are forgotten but no permission is granted, so the activity has to ask.
        StartApp.forgetPreferences();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No tabs fragment exists until storage access is granted.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));

        // The positive button starts the system permission request, and its first requested
        // permission is write storage.
        permissionDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests, so the test grants the permission and
        // calls the result callback itself.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the granted result has put a TabsFragment into the content frame.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TabsFragment);
    }

    @Test
    public void refusingStorageAccessClosesTheApp() {
        StartApp.forgetPreferences();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Refusing in the dialog finishes the activity.
        permissionDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pathExtraOpensItsFolderInANewTabThatCloses() throws Exception {
        // A new temporary folder gives a unique, known name for the tab title check.
        String folder = java.nio.file.Files.createTempDirectory("dest").toString();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("path", folder)).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Two tabs: the path extra adds one for the folder and makes it the current tab.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(new File(folder).getName(), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // Closing the added tab leaves one, and with a single tab the close entry is hidden.
        StartApp.menu(activity, R.id.action_close_tab);
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(StartApp.menuItem(activity, R.id.action_close_tab).isVisible());
    }

    @Test
    public void aRestartedActivityShowsItsTabsAndDrawerAgain() throws Exception {
        String folder = java.nio.file.Files.createTempDirectory("turned").toString();
        // recreate destroys and rebuilds the activity, as a configuration change would, and the
        // new instance's loaders are then awaited.
        MainActivity activity = StartApp.starting(folder).recreate().get();
        StartApp.waitForLists(activity);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(new File(folder).getName(), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // The drawer list must be shown again in the rebuilt activity.
        assertTrue(activity.findViewById(R.id.listview).isShown());
    }
}

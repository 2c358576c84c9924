/*
 * Hosts the tabbed file browser and its drawer: both fragments are created only in the storage
 * permission callback, and the drawer is wired to the layout once its view exists, which onStart
 * tries again. The options menu is rebuilt from the current tab's selection on each invalidate.
 * Copy or cut keep the selection in a clipboard held by this activity, and Paste hands it with its
 * mode to PasteService after a conflict check. A "Main1.LIST_CHANGED" broadcast, heard between
 * onStart and onStop, reloads the current tab, and onStop saves the open tabs.
 */
package com.rentenix.filemanager.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.DialogAction;
import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.fragments.NavigationDrawerFragment;
import com.rentenix.filemanager.fragments.PathFragment;
import com.rentenix.filemanager.fragments.TabsFragment;
import com.rentenix.filemanager.models.DrawerItem;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.operation.FileOperationManager;
import com.rentenix.filemanager.paste.PasteHelper;
import com.rentenix.filemanager.pins.AdManager;
import com.rentenix.filemanager.pins.MimeUtils;
import com.rentenix.filemanager.pins.PinStore;
import com.rentenix.filemanager.services.PasteService;
import com.rentenix.filemanager.zip.ZipCreator;
import com.rentenix.filemanager.zip.ZipExtractor;

import java.util.ArrayList;

import master.acefile.manager.R;

import us.syvitro.PurchaseDialogHelper;
import us.syvitro.R2;
import us.syvitro.activities.BaseActivity;
import us.syvitro.util.DialogUtils;
import us.syvitro.util.ThemeColors;
import us.syvitro.util.ToastUtils;

/**
 * The launcher screen: folder tabs in the content frame and the file manager's drawer beside them,
 * shown once storage access is granted. A "path" extra (from the paste notification) opens that
 * folder in a tab. The interstitial ad loads at the start and shows when Back leaves the app. The
 * menu acts on the current tab: its selected files, paste, sorting, list or grid, search, pinning
 * its folder to the drawer and closing it.
 */
public final class MainActivity extends BaseActivity implements BaseActivity.PermissionCallback,
        NavigationDrawerFragment.NavigationDrawerCallbacks {
    private TabsFragment tabsFragment;
    private NavigationDrawerFragment drawerFragment;
    /**
     * Set once setUp has run, so the drawer is wired only once even though both
     * onPermissionGranted and onStart call setUpDrawer.
     */
    private boolean drawerReady = false;
    /** Copied or cut files waiting for Paste, and the paste mode: 1 copy, 2 cut. */
    private ArrayList<File> clipboard;
    /**
     * Sent unchanged to PasteService as the "mode" extra, and startPaste empties the clipboard
     * only when it is 2.
     */
    private int clipboardMode;
    /** Paste, delete, zip and the excluded folders announce a changed listing. */
    private final BroadcastReceiver listChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The fragments exist only after the permission is granted, so a broadcast that
            // arrives earlier does nothing.
            if (tabsFragment != null) tabsFragment.refreshCurrent();
        }
    };
    /** The sort entries in the order of Prefs' "sorter" cases. */
    private static final int[] SORTERS = {R.id.sort_name, R.id.sort_extension, R.id.sort_date,
            R.id.sort_size, R.id.sort_type, R.id.sort_reverse_name};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R2.layout.activity_drawer);
        refreshTheme();
        setupToolbar();
        setStatusBarColor(ThemeColors.getInstance().getPrimaryColor());
        setStatusBarView(findViewById(R2.id.status_bar));
        PurchaseDialogHelper.maybeShowPurchaseDialog(this);
        AdManager.getInstance().load(this);
        // The permission check comes last because its grant callback builds the fragments, so
        // nothing is added to the content frame until storage access is granted.
        checkPermissions();
    }

    @Override
    public void onPermissionGranted(String permission) {
        // Returns when the fragments already exist, so a repeated grant neither replaces them nor
        // adds a second pair.
        if (tabsFragment != null) return;
        // A restarted activity (a rotation) keeps the fragments that the FragmentManager restored.
        tabsFragment = (TabsFragment) getSupportFragmentManager().findFragmentById(R2.id.content_frame);
        drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R2.id.drawer_container);
        if (tabsFragment == null) {
            tabsFragment = new TabsFragment();
            drawerFragment = new NavigationDrawerFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R2.id.content_frame, tabsFragment)
                    .replace(R2.id.drawer_container, drawerFragment).commit();
            // Runs the transaction now, so the drawer fragment's view exists for setUpDrawer right
            // below; otherwise getView would still be null and the wiring would wait for the next
            // onStart.
            getSupportFragmentManager().executePendingTransactions();
        }
        setUpDrawer();
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the tab reloads only while the screen is
        // started.
        registerReceiver(listChanged, new IntentFilter("Main1.LIST_CHANGED"));
        setUpDrawer();
        // The extra is removed once a tab opens, so a later onStart with the same intent doesn't
        // open the folder again; while tabsFragment is null it stays for a later start.
        String path = getIntent().getStringExtra("path");
        if (tabsFragment != null && path != null) {
            getIntent().removeExtra("path");
            // The tab is titled with the last path segment, e.g. "/sdcard/Download" gives
            // "Download".
            tabsFragment.addTab(path, new java.io.File(path).getName(), true);
        }
    }

    /**
     * The drawer is wired to the layout once its view exists.
     */
    private void setUpDrawer() {
        // All three checks are needed: before the grant there is no fragment, and before its
        // transaction runs it has no view.
        if (!drawerReady && drawerFragment != null && drawerFragment.getView() != null) {
            drawerReady = true;
            drawerFragment.setUp((DrawerLayout) findViewById(R.id.drawer_layout));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves Enter to SearchView's own handling; filtering already
                // happens as each character changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                PathFragment page = tabsFragment == null ? null : tabsFragment.getCurrentPage();
                if (page != null) page.getAdapter().getFilter().filter(text);
                return true;
            }
        });
        return true;
    }

    /** The page's selected files; empty before its list exists. */
    private static ArrayList<File> selectedFiles(PathFragment page) {
        // A new list on every call, so the clipboard that keeps one is not touched by later
        // selection changes on the page.
        ArrayList<File> selected = new ArrayList<>();
        if (page != null && page.getAdapter() != null)
            for (File file : page.getAdapter().getFiles()) if (file.isSelected()) selected.add(file);
        return selected;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        PathFragment page = tabsFragment == null ? null : tabsFragment.getCurrentPage();
        ArrayList<File> selected = selectedFiles(page);
        // Starts true only with a selection, then ANDs each file's extension test, so Extract
        // shows only when every selected file is a zip, e.g. a.zip with b.txt gives false.
        boolean zips = !selected.isEmpty();
        for (File file : selected) zips &= "zip".equals(MimeUtils.getExtension(file.getName()));
        menu.setGroupVisible(R.id.selection, !selected.isEmpty());
        menu.findItem(R.id.action_extract).setVisible(zips);
        // Nothing is pasted into an opened archive.
        menu.findItem(R.id.action_paste).setVisible(clipboard != null && (page == null || !page.listsArchive()));
        ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        // Close tab shows only with two or more pages, so the menu never closes the last tab.
        menu.findItem(R.id.action_close_tab).setVisible(pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        PathFragment page = tabsFragment == null ? null : tabsFragment.getCurrentPage();
        // Settings needs no page; every other action works on the current page, so before the
        // fragments exist they fall through to the superclass.
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (page == null) {
            return super.onOptionsItemSelected(item);
        }
        ArrayList<File> selected = selectedFiles(page);
        switch (id) {
            case R.id.action_copy:
            case R.id.action_cut:
                // A new copy or cut replaces any earlier clipboard; a break leads to the shared
                // deselect at the end.
                clipboard = selected;
                clipboardMode = id == R.id.action_copy ? 1 : 2;
                break;
            case R.id.action_paste:
                paste(page.getPath());
                break;
            case R.id.action_delete:
                // No completion callback; the listing reloads through the LIST_CHANGED broadcast.
                FileOperationManager.getInstance().startDelete(this, selected, null);
                break;
            case R.id.action_zip:
                ZipCreator.create(this, page.getPath(), selected, null);
                break;
            case R.id.action_extract:
                ZipExtractor.extract(this, page.getPath(), selected, new ZipCreator.ZipCreatorCallback() {
                    @Override
                    public void onSuccess() {
                        tabsFragment.refreshCurrent();
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
            case R.id.action_select_all:
                page.getAdapter().selectAll();
                // Reporting the new count invalidates the menu, so the selection actions appear.
                page.onSelectionChanged(page.getAdapter().countSelected());
                return true;
            case R.id.action_list:
            case R.id.action_grid:
                // PathFragment's showFiles reads this key as a flag when it builds the next
                // adapter, so refreshCurrent switches the current tab between list and grid.
                Prefs.getInstance(this).setInt("grid_layout", id == R.id.action_grid ? 3 : 0);
                tabsFragment.refreshCurrent();
                return true;
            case R.id.action_pin:
                ArrayList<DrawerItem> pins = PinStore.loadPins(this);
                // The pin goes to the end of the loaded pins and gets the list's size before
                // adding, e.g. 2 when two pins exist.
                pins.add(new DrawerItem(new LocalFile(page.getPath()), pins.size()));
                PinStore.savePins(this, pins);
                // The drawer re-reads its rows, so the new pin shows at once.
                drawerFragment.reloadHistory();
                return true;
            case R.id.action_close_tab:
                tabsFragment.removeTab(((ViewPager) findViewById(R.id.viewpager)).getCurrentItem());
                // Invalidating rechecks the tab count, hiding Close tab when one tab is left.
                supportInvalidateOptionsMenu();
                return true;
            default:
                // The index of the matching sort entry is saved, e.g. sort_size stores 3; an id
                // matching none goes to the superclass.
                for (int sorter = 0; sorter < SORTERS.length; sorter++) {
                    if (SORTERS[sorter] != id) continue;
                    Prefs.getInstance(this).setInt("sorter", sorter);
                    tabsFragment.refreshCurrent();
                    return true;
                }
                return super.onOptionsItemSelected(item);
        }
        // Reached only by the cases that break (copy, cut, paste, delete, zip, extract), so after
        // each the selection is cleared and the menu rebuilt.
        page.getAdapter().deselectAll();
        page.onSelectionChanged(0);
        return true;
    }

    /**
     * Pastes the clipboard into the folder: a file pasted into its own folder is refused, and on a
     * name that already exists the user picks overwrite (122) or skip (121).
     */
    private void paste(final String folder) {
        // Taken once, so the conflict check and the paste use the same list even if the clipboard
        // field changes before the callback.
        final ArrayList<File> files = clipboard;
        FileOperationManager.getInstance().checkConflicts(files, folder, new PasteHelper.ConflictCallback() {
            @Override
            public void onResult(boolean conflict, boolean writeProblem) {
                // A write problem wins over a conflict, and nothing is pasted.
                if (writeProblem)
                    ToastUtils.showLongToastResource(MainActivity.this, R.string.paste_write_problem);
                else if (!conflict) startPaste(files, folder, 0);
                else DialogUtils.showConfirmDialog(MainActivity.this, R.string.file_already_exists, getString(R.string.paste_conflict),
                            R.string.overwrite, R.string.skip, new DialogUtils.ButtonCallback() {
                                @Override
                                public void onButton(DialogAction action) {
                                    // Any action other than the positive one maps to 121, skip.
                                    startPaste(files, folder, action == DialogAction.POSITIVE ? 122 : 121);
                                }
                            });
            }
        });
    }

    private void startPaste(ArrayList<File> files, String folder, int copyMode) {
        // The service gets the files, the destination folder, the copy or cut mode and the
        // conflict choice as extras.
        startService(new Intent(this, PasteService.class).putParcelableArrayListExtra("files", files)
                .putExtra("destPath", folder).putExtra("mode", clipboardMode).putExtra("copy_mode", copyMode));
        // cut files are gone from where they were, so they paste only once
        if (clipboardMode == 2) clipboard = null;
        // Rebuilds the menu so Paste disappears after a cut.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onItemSelected(DrawerItem item) {
        tabsFragment.navigateTo(item.getPath());
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then lets the tab handle it, and only when it can't go
        // back shows the ad and leaves.
        if (drawerFragment != null && drawerFragment.isDrawerOpen()) drawerFragment.closeDrawer();
        else if (tabsFragment == null || !tabsFragment.canGoBack()) {
            AdManager.getInstance().showIfReady(this);
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        unregisterReceiver(listChanged);
        // The open tabs are saved on every stop, not only when the activity finishes.
        if (tabsFragment != null) tabsFragment.saveTabs();
        super.onStop();
    }

    public void setCurrentTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * The toolbar shows the current tab's name.
     */
    public void setTabTitle(int tabId, String title) {
        setCurrentTitle(title);
    }

    public void setOverlayVisibility(int visibility) {
        findViewById(R.id.overlay).setVisibility(visibility);
    }

    public void onTabChanged(int position, String path) {
        // A null path leaves the title as it is; otherwise the last segment is shown, e.g.
        // "/sdcard/DCIM" gives "DCIM".
        if (path != null) setCurrentTitle(new java.io.File(path).getName());
    }

    /**
     * Opens a listing that is not a folder, such as "Apps", in a tab of its own.
     */
    public void openFragment(String tag, String title) {
        tabsFragment.addTab(tag, title, true);
    }
}

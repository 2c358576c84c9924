package com.rentenix.filemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.rentenix.filemanager.fragments.NavigationDrawerFragment;
import com.rentenix.filemanager.fragments.TabsFragment;
import com.rentenix.filemanager.models.DrawerItem;
import com.rentenix.filemanager.pins.AdManager;

import java.io.File;

import master.acefile.manager.R;

import us.syvitro.PurchaseDialogHelper;
import us.syvitro.R2;
import us.syvitro.activities.BaseActivity;
import us.syvitro.util.ThemeColors;

/**
 * The launcher screen: folder tabs in the content frame and the file manager's drawer beside them,
 * shown once storage access is granted. A "path" extra (from the paste notification) opens that
 * folder in a tab. The interstitial ad loads at the start and shows when Back leaves the app.
 */
public final class MainActivity extends BaseActivity implements BaseActivity.PermissionCallback,
        NavigationDrawerFragment.NavigationDrawerCallbacks {
    private TabsFragment tabsFragment;
    private NavigationDrawerFragment drawerFragment;
    private boolean drawerReady = false;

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
        checkPermissions();
    }

    @Override
    public void onPermissionGranted(String permission) {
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
        setUpDrawer();
        String path = getIntent().getStringExtra("path");
        if (tabsFragment != null && path != null) {
            getIntent().removeExtra("path");
            tabsFragment.addTab(path, new File(path).getName(), true);
        }
    }

    /**
     * The drawer is wired to the layout once its view exists.
     */
    private void setUpDrawer() {
        if (!drawerReady && drawerFragment != null && drawerFragment.getView() != null) {
            drawerReady = true;
            drawerFragment.setUp((DrawerLayout) findViewById(R.id.drawer_layout));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_settings) return super.onOptionsItemSelected(item);
        startActivity(new Intent(this, SettingsActivity.class));
        return true;
    }

    @Override
    public void onItemSelected(DrawerItem item) {
        tabsFragment.navigateTo(item.getPath());
    }

    @Override
    public void onBackPressed() {
        if (drawerFragment != null && drawerFragment.isDrawerOpen()) drawerFragment.closeDrawer();
        else if (tabsFragment == null || !tabsFragment.canGoBack()) {
            AdManager.getInstance().showIfReady(this);
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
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
        if (path != null) setCurrentTitle(new File(path).getName());
    }

    /**
     * Opens a listing that is not a folder, such as "Apps", in a tab of its own.
     */
    public void openFragment(String tag, String title) {
        tabsFragment.addTab(tag, title, true);
    }
}

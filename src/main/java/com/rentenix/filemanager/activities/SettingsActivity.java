/*
 * Hosts the settings screens. onCreate styles the toolbar with the current primary colour,
 * registers a local receiver for "theme_color_changed" and puts the main SettingsFragment in the
 * container. Clicking a preference swaps in a sub-fragment on the back stack or starts the
 * excluded-paths activity. Colour choices go through setThemeColor and setAccentColor, which save
 * them in Settings, repaint this activity and broadcast them. The receiver feeds theme broadcasts
 * back into applyThemeColor. Back navigation pops sub-fragments first and leaves, unregistering
 * the receiver, only once the stack is empty; a screen destroyed otherwise unregisters it too.
 */
package com.rentenix.filemanager.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.view.MenuItem;

import com.rentenix.filemanager.fileops.ActionBarStyler;
import com.rentenix.filemanager.fileops.IntentLauncher;
import com.rentenix.filemanager.fileops.ThemeState;
import com.rentenix.filemanager.settings.AboutFragment;
import com.rentenix.filemanager.settings.DisplayFragment;
import com.rentenix.filemanager.settings.GeneralFragment;

import master.acefile.manager.R;

import us.syvitro.R2;
import us.syvitro.util.Settings;
import us.syvitro.util.ThemeColors;

/**
 * Settings activity which hosts the preference fragments
 */
public class SettingsActivity extends BaseMusicSettingsActivity {

    /**
     * Created in onCreate and unregistered in exit and onDestroy, so these places must use this
     * same instance.
     */
    private ThemeColorReceiver colorReceiver;

    //method to initialise stuffs
    @Override
    protected void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);

        setContentView(R.layout.activity_settings);

        refreshTheme();
        setupToolbar();
        ActionBarStyler.applyBarStyle(getSupportActionBar(), findViewById(R.id.background), ThemeColors.getInstance().getPrimaryColor());

        IntentFilter filter;
        colorReceiver = new ThemeColorReceiver();
        filter = new IntentFilter("theme_color_changed");
        // Registered with LocalBroadcastManager, so it hears only broadcasts sent within this app
        // process, including the one setThemeColor sends.
        LocalBroadcastManager.getInstance(this).registerReceiver(colorReceiver, filter);

        applyStatusBarColor();

        // main fragment with settings
        SettingsFragment fragment = new SettingsFragment();
        // Skipping the transaction while finishing avoids adding a fragment to an activity that is
        // being torn down.
        if (!this.isFinishing()) {
            // commit() throws IllegalStateException once instance state has been saved; the retry
            // with commitAllowingStateLoss still shows the fragment, though the change may be lost
            // if the activity is restored, and a second failure is only printed.
            try {
                getSupportFragmentManager().beginTransaction()
                        .replace(R2.id.container, fragment).commit();
            } catch (Exception e) {
                try {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R2.id.container, fragment).commitAllowingStateLoss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

    }

    // method called on exit
    private void exit() {
        // The receiver is removed before leaving; super.onBackPressed is called directly, so this
        // class's own back-stack handling in onBackPressed is bypassed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(colorReceiver);
        super.onBackPressed();
    }

    // a screen that goes without exit, e.g. when it restarts, stops hearing colour changes too
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(colorReceiver);
        super.onDestroy();
    }

    // called when the activity is stopped
    @Override
    protected void onStop() {
        super.onStop();
    }

    // method called on starting up the activity
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Saves position and colour, repaints with setActionBarColor(color), then broadcasts;
     * this activity's own receiver picks that broadcast up and calls applyThemeColor with the same
     * values, so the colour is applied a second time.
     */
    @Override
    public final void setThemeColor(int color, int position) {
        Settings.getInstance(SettingsActivity.this).setThemePosition(position);
        Settings.getInstance(SettingsActivity.this).setThemeColor(color);
        setActionBarColor(color);
        // When isProVersion() returns false, the status bar tint and primary colour are set;
        // otherwise only the background view is restyled, with a null action bar passed to the
        // styler.
        if (!ThemeState.isProVersion()) {
            applyStatusBarColor(color);
            setTaskDescriptionColor(color, isDarkTheme());

        } else {
            ActionBarStyler.applyBarStyle(null, findViewById(R.id.background), color);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("theme_color_changed").putExtra("color", color).putExtra("position", position));
    }

    /**
     * Does the same work as setThemeColor but sends no broadcast, which keeps the receiver that
     * calls it from triggering itself in a loop.
     */
    public final void applyThemeColor(int color, int position) {
        setActionBarColor(color);
        Settings.getInstance(SettingsActivity.this).setThemePosition(position);
        Settings.getInstance(SettingsActivity.this).setThemeColor(color);
        if (!ThemeState.isProVersion()) {
            applyStatusBarColor(color);
            setTaskDescriptionColor(color, isDarkTheme());
        } else {
            ActionBarStyler.applyBarStyle(null, findViewById(R.id.background), color);
        }
    }

    @Override
    public final void setAccentColor(int color, int position) {
        // The navigation accent is updated only when isProVersion() returns true.
        if (ThemeState.isProVersion()) tintNavigationBar(color);
        // Stored under "accent_color_position" and "accent_color", and the ThemeColors singleton
        // is updated as well, so later readers see the new accent without reloading Settings.
        Settings.getInstance(SettingsActivity.this).setInt("accent_color_position", position);
        Settings.getInstance(SettingsActivity.this).setInt("accent_color", color);
        ThemeColors.getInstance().setAccentColor(color);
        setAccentColor(color);
        // Only the colour is sent, and no receiver for this action is registered in this class.
        LocalBroadcastManager.getInstance(SettingsActivity.this).sendBroadcast(new Intent("accent_color_changed").putExtra("color", color));
    }

    @Override
    protected final void openProPage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.pro_package_name))));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow leaves the whole screen through exit, even with a sub-fragment on the
            // back stack, and the superclass result is still returned.
            case android.R.id.home:
                exit();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // broadcast receiver that reapplies the theme colour when it changes
    private final class ThemeColorReceiver extends BroadcastReceiver {

        private ThemeColorReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent data) {
            // The action is compared case-insensitively, and other actions are ignored.
            if ("theme_color_changed".equalsIgnoreCase(data.getAction())) {
                // If the extras are missing, both color and position fall back to Color.RED.
                int color = data.getIntExtra("color", Color.RED);
                int position = data.getIntExtra("position", Color.RED);
                applyThemeColor(color, position);
            }
        }

    }

    /**
     * The main preference list; each entry wired up in onCreate routes its click to a sub-screen.
     */
    public static final class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {

        /**
         * These keys must match those in R.xml.preferences, otherwise findPreference returns null
         * and the following setOnPreferenceClickListener call throws NullPointerException.
         */
        private String themeKey = "theme", displayKey = "display", aboutKey = "about", excludedKey = "excluded", generalKey = "general";
        private Preference themePreference, displayPreference, aboutPreference, generalPreference, excludedPreference;

        //constructor
        public SettingsFragment() {
        }

        // load up stuffs and initialise views
        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Must run before getPreferenceScreen, which has nothing to search until preferences
            // are added.
            addPreferencesFromResource(R.xml.preferences);
            // set the title in the action bar
            getActivity().setTitle(R.string.menu_setting);

            PreferenceScreen ps = getPreferenceScreen();

            themePreference = ps.findPreference(themeKey);
            themePreference.setOnPreferenceClickListener(this);

            displayPreference = ps.findPreference(displayKey);
            displayPreference.setOnPreferenceClickListener(this);

            generalPreference = ps.findPreference(generalKey);
            generalPreference.setOnPreferenceClickListener(this);

            aboutPreference = ps.findPreference(aboutKey);
            aboutPreference.setOnPreferenceClickListener(this);

            excludedPreference = ps.findPreference(excludedKey);
            excludedPreference.setOnPreferenceClickListener(this);
        }

        // intent to move to other settings fragments
        @Override
        public final boolean onPreferenceClick(Preference preference) {
            // Matches by reference against the fields stored in onCreate; the theme entry opens
            // us.syvitro.fragments.SettingsFragment, a different class from this one, and the
            // excluded entry starts ExcludedPathActivity with a "type" extra of 1 instead of a
            // fragment.
            if (preference == themePreference) showFragment(new us.syvitro.fragments.SettingsFragment());
            else if (preference == displayPreference) showFragment(new DisplayFragment());
            else if (preference == aboutPreference) showFragment(new AboutFragment());
            else if (preference == generalPreference) showFragment(new GeneralFragment());
            else if (preference == excludedPreference)
                IntentLauncher.startFreshActivity(getActivity(), new Intent(getActivity(), ExcludedPathActivity.class).putExtra("type", 1));

            // Returns false on every branch.
            return false;
        }

        // the fragment that is to be shown after moving to new preferences fragment
        private void showFragment(Fragment fragment) {
            FragmentActivity activity = getActivity();
            if (!activity.isFinishing()) {
                // Uses the same commit fallback as onCreate, but addToBackStack(null) lets back
                // return to the main list.
                try {
                    activity.getSupportFragmentManager().beginTransaction()
                            .replace(R2.id.container, fragment).addToBackStack(null).commit();
                } catch (Exception e) {
                    try {
                        activity.getSupportFragmentManager().beginTransaction()
                                .replace(R2.id.container, fragment).addToBackStack(null).commitAllowingStateLoss();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();

        // An empty back stack means the main list is showing, so back leaves the activity.
        if (count == 0) {
            exit();
        } else {
            manager.popBackStack();
            // With a count of 1, the pop returns to the main list, so the settings title is set
            // for it.
            if (count == 1)
                setTitle(R.string.menu_setting);
        }
    }
}

/*
 * Preference screen for theme settings, loaded from theme_settings. Changing the base theme
 * finishes and restarts the hosting activity with a fade. Clicks on the theme colour or accent
 * colour entries open the colour chooser or show an upgrade dialog, depending on
 * Settings.isProVersion. The tinted navigation bar entry tints the bar with the primary colour.
 * The host must be a BaseSettingsActivity, since every click branch casts to it.
 */
package us.syvitro.fragments;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import us.syvitro.R;
import us.syvitro.activities.BaseSettingsActivity;
import us.syvitro.util.Settings;
import us.syvitro.util.ThemeColors;

public final class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private ListPreference themePreference;
    private Preference themeColorPreference;
    private Preference accentColorPreference;

    private CheckBoxPreference tintNavigationPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.theme_settings);
        getActivity().setTitle(R.string.action_settings);

        final PreferenceScreen prefSet = getPreferenceScreen();

        // Each lookup must find its preference, because the listener calls that follow have no
        // null checks.
        themePreference = (ListPreference) prefSet.findPreference("base_theme");
        themePreference.setOnPreferenceChangeListener(this);

        themeColorPreference = prefSet.findPreference("theme_color");
        accentColorPreference = prefSet.findPreference("accent_color");

        accentColorPreference.setOnPreferenceClickListener(this);
        themeColorPreference.setOnPreferenceClickListener(this);

        tintNavigationPreference = (CheckBoxPreference) prefSet.findPreference("tinted_navigation_bar");
        tintNavigationPreference.setOnPreferenceClickListener(this);

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Restarts the activity by finishing it and starting its own intent, with fade transitions
        // set around the finish.
        if (preference == themePreference) {
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // closing current activity
            getActivity().finish();
            // reload of our activity
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            startActivity(getActivity().getIntent());
        }
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // 0 is passed for the theme colour entry and 1 for the accent entry, both to the chooser
        // and to the upgrade dialog.
        if (preference == themeColorPreference) {
            if (Settings.getInstance(getActivity()).isProVersion())
                ((BaseSettingsActivity) getActivity()).openColorChooser(0);
            else
                ((BaseSettingsActivity) getActivity()).showUpgradeDialog(0);
        } else if (preference == accentColorPreference) {
            if (Settings.getInstance(getActivity()).isProVersion())
                ((BaseSettingsActivity) getActivity()).openColorChooser(1);
            else
                ((BaseSettingsActivity) getActivity()).showUpgradeDialog(1);
        } else if (preference == tintNavigationPreference)
            ((BaseSettingsActivity) getActivity()).tintNavigationBar(ThemeColors.getInstance().getPrimaryColor());
        else
            return false;
        // Reached only for the three handled entries; returning true marks the click as consumed,
        // while other preferences return false above.
        return true;
    }
}

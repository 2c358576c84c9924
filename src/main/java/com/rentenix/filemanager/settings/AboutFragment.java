/*
 * Builds the About settings screen from the about_settings XML, shows the installed version name
 * as a summary, and routes preference clicks through one listener. onCreate must run first,
 * because onPreferenceClick identifies the clicked item by comparing it with the Preference
 * objects stored there. Licenses and changelog open in a dialog holding a WebView that loads a
 * bundled HTML asset; the translation, community and XDA items start a view intent for a web
 * address.
 */
package com.rentenix.filemanager.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.FragmentActivity;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.webkit.WebView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.fileops.IntentLauncher;

import master.acefile.manager.R;

public final class AboutFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    /**
     * Held only so onPreferenceClick can compare by reference; each is looked up by key in
     * onCreate.
     */
    private Preference translationPreference;
    private Preference joinCommunityPreference;
    private Preference changelogPreference;
    private Preference openSourcePreference;
    private Preference xdaPreference;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.about_settings);

        getActivity().setTitle(R.string.about);

        PreferenceScreen screen = getPreferenceScreen();
        // The author preference gets the listener but is not kept in a field, so no branch in
        // onPreferenceClick matches it and its click only returns false.
        screen.findPreference("author").setOnPreferenceClickListener(this);

        Preference version = screen.findPreference("version");
        version.setOnPreferenceClickListener(this);
        // A failed package lookup is printed and skipped, leaving the version summary as the XML
        // defines it.
        try {
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            version.setSummary(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each key must exist in about_settings, since findPreference returns null for a missing
        // key and the next call would then throw.
        openSourcePreference = screen.findPreference("open source");
        openSourcePreference.setOnPreferenceClickListener(this);
        changelogPreference = screen.findPreference("changelog");
        changelogPreference.setOnPreferenceClickListener(this);
        translationPreference = screen.findPreference("translation");
        translationPreference.setOnPreferenceClickListener(this);
        joinCommunityPreference = screen.findPreference("joingp");
        joinCommunityPreference.setOnPreferenceClickListener(this);
        xdaPreference = screen.findPreference("xda");
        xdaPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (preference == openSourcePreference) {
            final FragmentActivity dialogContext = getActivity();

            WebView webView = new WebView(dialogContext);
            webView.loadUrl("file:///android_asset/licenses.html");

            MaterialDialog.Builder builder = new MaterialDialog.Builder(dialogContext);
            builder.title(us.syvitro.R.string.licenses)
                    .customView(webView, false)
                    .positiveText(us.syvitro.R.string.close).build().show();
        } else if (preference == changelogPreference) {
            final FragmentActivity dialogContext = getActivity();

            WebView webView = new WebView(dialogContext);
            webView.loadUrl("file:///android_asset/changelog.html");

            MaterialDialog.Builder builder = new MaterialDialog.Builder(dialogContext);
            // Unlike the licenses dialog, this dialog takes its title from the clicked preference.
            builder.title(preference.getTitle())
                    .customView(webView, false)
                    .positiveText(us.syvitro.R.string.close).build().show();
        } else if (preference == translationPreference) {
            IntentLauncher.startFreshActivity(getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse("http://ackuna.com/translate-/marine-music-player/")));
        } else if (preference == joinCommunityPreference) {
            IntentLauncher.startFreshActivity(getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.google_plus_community_link))));
        } else if (preference == xdaPreference) {
            IntentLauncher.startFreshActivity(getActivity(), new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.xda_link))));
        }

        // Returning false reports the click as unhandled, so the Preference still runs its default
        // action, such as an intent set in XML.
        return false;
    }
}

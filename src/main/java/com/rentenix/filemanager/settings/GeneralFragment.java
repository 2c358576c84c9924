/*
 * Shows the general settings screen and lets the user pick two folder paths, stored under the
 * zip_extract_path and zip_create_path keys. Clicking either path preference opens a
 * FolderChooserDialog, and its callback writes the chosen folder's absolute path through Prefs.
 */
package com.rentenix.filemanager.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

import com.rentenix.filemanager.fileops.Prefs;

import java.io.File;

import master.acefile.manager.R;

import us.syvitro.ui.chooser.FolderChooserCallback;
import us.syvitro.ui.chooser.FolderChooserDialog;

public final class GeneralFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    private Preference extractPathPreference;
    private Preference createPathPreference;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.general_settings);

        getActivity().setTitle(R.string.general);

        PreferenceScreen screen = getPreferenceScreen();

        // The screen keys differ from the storage keys: the chosen paths are saved under
        // zip_extract_path and zip_create_path, not under these preference keys.
        extractPathPreference = screen.findPreference("archive_extract_path");
        extractPathPreference.setOnPreferenceClickListener(this);
        createPathPreference = screen.findPreference("archive_create_path");
        createPathPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (preference == extractPathPreference) {
            // The cast requires the host activity to be an AppCompatActivity; any other host
            // throws ClassCastException here.
            new FolderChooserDialog((AppCompatActivity) getActivity(),new FolderChooserCallback() {
                @Override
                public final void onFolderSelected(File file) {
                    Prefs.getInstance(GeneralFragment.this.getContext()).putString("zip_extract_path", file.getAbsolutePath());
                }
            }
            ).show();
        }
        // A separate if rather than else-if makes no difference, because a preference can equal at
        // most one of the two fields.
        if (preference == createPathPreference) {
            new FolderChooserDialog((AppCompatActivity) getActivity(),new FolderChooserCallback() {
                @Override
                public final void onFolderSelected(File file) {
                    Prefs.getInstance(GeneralFragment.this.getContext()).putString("zip_create_path", file.getAbsolutePath());
                }
            }
            ).show();
        }

        // False leaves the click unhandled, so the Preference's default action may still run.
        return false;
    }
}

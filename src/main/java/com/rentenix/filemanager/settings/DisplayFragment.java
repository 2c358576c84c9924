/*
 * Shows the display settings screen by inflating the display_settings XML and setting the activity
 * title to the ui string; it adds no click handling.
 */
package com.rentenix.filemanager.settings;

import android.os.Bundle;
import com.github.machinarius.preferencefragment.PreferenceFragment;

import master.acefile.manager.R;

public final class DisplayFragment extends PreferenceFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.display_settings);

        getActivity().setTitle(R.string.ui);
    }
}

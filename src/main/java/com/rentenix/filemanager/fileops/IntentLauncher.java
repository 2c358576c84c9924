package com.rentenix.filemanager.fileops;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {

    /**
     * Starts the target activity with CLEAR_TOP and SINGLE_TOP set.
     */
    public static void startFreshActivity(Activity sender, Intent target) {
        // The flags are added to the caller's intent object and stay set on it afterwards.
        target.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );
        sender.startActivity(target);
    }
}

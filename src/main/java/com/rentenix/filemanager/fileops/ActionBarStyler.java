/*
 * When ThemeState reports the pro version, sets the given drawable resource as the view's
 * background and makes the action bar background transparent. Otherwise nothing changes. A null
 * action bar is allowed.
 */
package com.rentenix.filemanager.fileops;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.view.View;

public final class ActionBarStyler {
    public static void applyBarStyle(ActionBar actionbar, View bar, int draw) {
        if (ThemeState.isProVersion()) {
            bar.setBackgroundResource(draw);
            if (actionbar != null) {
                actionbar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
    }
}

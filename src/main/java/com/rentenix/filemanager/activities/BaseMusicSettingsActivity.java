/*
 * Gives settings screens the same pro-dependent action bar colour as BaseMusicActivity. Unlike it,
 * the status bar is tinted with whatever colour is passed: accent in pro state and primary
 * otherwise.
 */
package com.rentenix.filemanager.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.rentenix.filemanager.fileops.ThemeState;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import us.syvitro.activities.BaseSettingsActivity;
import us.syvitro.k.DeviceUtils;
import us.syvitro.util.Settings;
import us.syvitro.util.ThemeColors;

public abstract class BaseMusicSettingsActivity extends BaseSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The color argument is not used; pro state alone picks transparent or the primary colour.
     */
    @Override
    public final void setActionBarColor(int color) {
        ActionBar actionBar = getSupportActionBar();
        if (ThemeState.isProVersion())
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        else
            actionBar.setBackgroundDrawable(new ColorDrawable(ThemeColors.getInstance().getPrimaryColor()));
    }

    public final void applyStatusBarColor() {
        if (ThemeState.isProVersion())
            setStatusBarColor(ThemeColors.getInstance().getAccentColor());
        else
            setStatusBarColor(ThemeColors.getInstance().getPrimaryColor());
    }

    @Override
    public final void setStatusBarColor(int color) {
        // Only KitKat and later are tinted. The tint manager is created on first use and Settings
        // is refreshed. Tinting is then enabled and set, and onStatusBarTinted receives the same
        // colour last.
        if (DeviceUtils.isKitKatOrLater()) {
            if (tintManager == null)
                tintManager = new SystemBarTintManager(this);
            Settings.getInstance(this);
            Settings.refresh();
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
            tintNavigationBar(color);
        }
    }
}

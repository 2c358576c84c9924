/*
 * Points BaseActivity's bar colour hooks at the theme. Pro state makes the action bar and status
 * bar transparent; otherwise both use ThemeColors' primary colour.
 */
package com.rentenix.filemanager.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;

import com.rentenix.filemanager.fileops.ThemeState;

import us.syvitro.activities.BaseActivity;
import us.syvitro.k.DeviceUtils;
import us.syvitro.util.ThemeColors;

public class BaseMusicActivity extends BaseActivity {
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
        // Does nothing below KitKat. In pro state the tint is always transparent, whatever colour
        // applyStatusBarColor passed.
        if (DeviceUtils.isKitKatOrLater()) {
            if (ThemeState.isProVersion())
                tintManager.setStatusBarTintColor(Color.TRANSPARENT);
            else
                this.applyStatusBarColor(color);
        }
    }
}

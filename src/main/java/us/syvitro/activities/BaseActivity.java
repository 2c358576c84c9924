/*
 * Common activity base. It applies the stored light or dark theme before the activity builds its
 * views, tints the status bar, navigation bar and toolbar from ThemeColors, and runs the storage
 * permission flow. Subclasses that implement PermissionCallback receive grant results, and the
 * callback is captured once in onCreate. The toolbar and status-bar helpers look up views, so they
 * belong after setContentView. applyStatusBarColor creates the tint manager lazily, and
 * tintStatusBarView reuses it.
 */
package us.syvitro.activities;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.afollestad.materialdialogs.internal.ThemeSingleton;
import com.afollestad.materialdialogs.util.DialogUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import us.syvitro.R2;
import us.syvitro.logger.DebugLog;
import us.syvitro.k.DeviceUtils;
import us.syvitro.util.PreferenceStore;
import us.syvitro.util.Settings;
import us.syvitro.util.StoragePermissionRequester;
import us.syvitro.util.ThemeColors;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Implemented by subclasses that want permission results. BaseActivity finds it by checking
     * its own runtime type.
     */
    public interface PermissionCallback {
        void onPermissionGranted(String permission);

        void onPermissionDenied();
    }

    /**
     * When a subclass sets this flag, the next onResume on Android 6.0 or later repeats the
     * storage permission check and clears it. On earlier versions the flag stays set.
     */
    protected boolean resumePermissionCheck = false;
    protected SystemBarTintManager tintManager;
    // 0 = light theme, 1 = dark theme
    public int themeMode = 1;
    private PermissionCallback permissionCallback;
    protected View statusBarView;

    /**
     * Retrieves the value of the base theme and returns it.
     */
    protected final int loadThemeMode() {
        themeMode = Settings.getInstance(this).loadBaseTheme("0");
        ThemeSingleton.get().darkTheme = isDarkTheme();
        return themeMode;
    }

    public final boolean isDarkTheme() {
        return themeMode == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate so that the window and views built afterwards
        // use the chosen style. Values other than 0 and 1 keep the manifest theme.
        switch (loadThemeMode()) {
            case 0:
                ThemeSingleton.get().darkTheme = false;
                setTheme(R2.style.AppTheme_Light);
                break;
            case 1:
                ThemeSingleton.get().darkTheme = true;
                setTheme(R2.style.AppTheme_Dark);
                break;
        }
        super.onCreate(savedInstanceState);

        // An activity that does not implement the interface leaves the callback null, so grants
        // are not reported to it.
        if (this instanceof PermissionCallback) {
            permissionCallback = (PermissionCallback) this;
        } else {
            DebugLog.error("permission", "permission callback not implemented");
        }
    }

    public final boolean checkPermissions() {
        StoragePermissionRequester requester = new StoragePermissionRequester();
        // Passes the stored permission_denied flag and the callback to the requester, and hands
        // its return value back to the caller.
        return requester.requestStoragePermission(this, Settings.getInstance(this).getBoolean("permission_denied", false), permissionCallback);
    }

    public final void tintNavigationBar(int color) {
        if (DeviceUtils.isLollipopOrLater()) {
            if (Settings.getInstance(this).getBoolean("tinted_navigation_bar", true)) {
                // setNavigationBarColor only takes effect while the window draws system bar
                // backgrounds. So the flag is added before the color is set, and cleared when the
                // setting (on by default) is turned off.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setNavigationBarColor(color);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
    }

    protected final void setupToolbar() {
        // Requires a view with the toolbar id in the current layout. The popup theme follows the
        // base theme so that overflow menus match it.
        Toolbar toolbar = (Toolbar) findViewById(R2.id.toolbar);
        if (isDarkTheme()) {
            toolbar.setPopupTheme(R2.style.PopupTheme_Dark);
        } else {
            toolbar.setPopupTheme(R2.style.PopupTheme_Light);
        }
        applyStatusBarMargin(toolbar);
        // getSupportActionBar below depends on this call having installed the toolbar first.
        setSupportActionBar(toolbar);
        int primaryColor = ThemeColors.getInstance().getPrimaryColor();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setActionBarColor(primaryColor);
    }

    protected final void applyStatusBarMargin(View toolbar) {
        if (DeviceUtils.isKitKatOrLater()) {
            if (toolbar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).setMargins(0, DeviceUtils.getStatusBarHeight(this), 0, 0);
                toolbar.requestLayout();
            }
        }
    }

    protected final void setStatusBarView(View statusBarView) {
        this.statusBarView = statusBarView;
        if (DeviceUtils.isKitKatOrLater()) {
            if (this.statusBarView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) this.statusBarView.getLayoutParams()).height = DeviceUtils.getStatusBarHeight(this);
                this.statusBarView.requestLayout();
            }
            tintStatusBarView();
        }
    }

    protected final void tintStatusBarView() {
        statusBarView.setBackgroundColor(ThemeColors.getInstance().getPrimaryColor());
        if (tintManager != null) {
            // The tint manager's own color is set to 0, which is transparent, so the placeholder's
            // primary color is what shows.
            tintManager.setStatusBarTintColor(0);
        }
    }

    protected final void applyTheme(boolean darkGradient) {
        setTaskDescriptionColor(Settings.getInstance(this).resolveThemeColor(darkGradient), darkGradient);
        PreferenceStore prefs = Settings.getInstance(this);
        // The accent color from accent_color (cyan by default) goes through ThemeColors first, and
        // the value it returns is what setAccentColor receives.
        setAccentColor(ThemeColors.getInstance().setAccentColor(prefs.getInt("accent_color", PreferenceStore.cyanColor)));
    }

    protected final void refreshTheme() {
        applyTheme(false);
    }

    @Deprecated
    protected final void applyThemeLegacy(boolean darkTheme) {
        applyTheme(darkTheme);
    }

    public final void setAccentColor(int color) {
        ThemeSingleton.get().positiveColor = DialogUtils.getActionTextStateList(this, color);
        ThemeSingleton.get().neutralColor = DialogUtils.getActionTextStateList(this, color);
        ThemeSingleton.get().negativeColor = DialogUtils.getActionTextStateList(this, color);
        ThemeSingleton.get().widgetColor = color;
    }

    protected final void setTaskDescriptionColor(int color, boolean isDarkTheme) {
        // Only light themes on Lollipop and later set the recents entry. A dark theme keeps the
        // default.
        if (!isDarkTheme && DeviceUtils.isLollipopOrLater()) {
            try {
                setTaskDescription(
                        new ActivityManager.TaskDescription(getString(R2.string.app_name),
                                ((BitmapDrawable) ContextCompat.getDrawable(this, R2.drawable.app_icon)).getBitmap(), color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setActionBarColor(int color) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void setStatusBarColor(int color) {
        applyStatusBarColor(color);
    }

    public final void applyStatusBarColor(int color) {
        if (DeviceUtils.isKitKatOrLater()) {
            // The manager is created on first use and kept, so later calls recolor the same
            // overlay.
            if (tintManager == null) {
                tintManager = new SystemBarTintManager(this);
            }
            Settings.getInstance(this);
            Settings.refresh();
            tintManager.setStatusBarTintColor(color);
            tintManager.setStatusBarTintEnabled(true);
            // The navigation bar receives the same color as the status bar.
            tintNavigationBar(color);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumePermissionCheck) {
            if (DeviceUtils.isMarshmallowOrLater()) {
                checkPermissions();
                resumePermissionCheck = false;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // storage permission request
            case 2: {
                // Only the first entry decides between grant and denial. A denial starts another
                // request with the denied flag set to true.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (permissionCallback != null) {
                        permissionCallback.onPermissionGranted(permissions[0]);
                    }
                } else {
                    StoragePermissionRequester requester = new StoragePermissionRequester();
                    requester.requestStoragePermission(this, true, permissionCallback);
                }
                // The flag is stored after every result for this code, grants included.
                Settings.getInstance(this).putBoolean("permission_denied", true);
            }
            break;
        }
    }
}

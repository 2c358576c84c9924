package us.syvitro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class AppSettingsLauncher {

    /**
     * Opens the system's details screen of the given package, where its permissions are granted.
     */
    public static void openAppSettings(Activity activity, String packageName) {
        activity.startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
    }
}

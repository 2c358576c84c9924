package us.syvitro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class StoreLauncher {

    /**
     * Opens the store page of the given package.
     */
    public static void launch(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}

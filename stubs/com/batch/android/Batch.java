// Stand-in for the Batch SDK (not served here): the lifecycle calls do nothing and no offer is
// ever redeemed, so the app stays unpaid.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

public final class Batch {
    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static final class Unlock {
        public static void setUnlockListener(BatchUnlockListener listener) {
        }
    }
}

/*
 * Starts the given activity, then replaces the default window animation with the app's own enter
 * and exit animations.
 */
package us.syvitro.util;

import android.app.Activity;
import android.content.Intent;

import us.syvitro.R;

public final class ActivityUtils {
	public static void startActivityWithTransition(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
	}
}

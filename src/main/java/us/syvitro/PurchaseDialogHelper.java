/*
 * Decides on each call whether to offer the pro upgrade, and shows that dialog when it is due.
 * Every call raises a launch counter and records the first-launch time in the "app_purchase"
 * preferences through one editor. The three button listeners also capture that editor and commit
 * it later. The dialog appears only when the user has not opted out, the app is not already pro,
 * the count has reached 10 and a day has passed since the first launch. Buy Now and NEVER both set
 * the opt-out flag, so from then on calls return false at once.
 */
package us.syvitro;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import us.syvitro.util.DialogUtils;
import us.syvitro.util.Settings;
import us.syvitro.util.StoreLauncher;

public final class PurchaseDialogHelper {

	/**
	 * Both fields are overwritten from string resources on every call before the dialog reads
	 * them.
	 */
	private static String appName = "Ghost Music Player";
    static String proPackage = "com.example.musicplayer.pro";

	public static boolean maybeShowPurchaseDialog(final Activity activity) {
        proPackage = activity.getString(R2.string.pro_package_name);
		appName = activity.getString(R2.string.purchase_app_name);

		final SharedPreferences prefs = activity.getSharedPreferences(
				"app_purchase", 0);
		if (prefs.getBoolean("dontshowagain", false)) {
			return false;
		}
		final SharedPreferences.Editor editor = prefs.edit();

		// A missing counter reads as 0, so the first call stores 1.
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		// Returning here skips the commit at the end, so for pro users the count and first-launch
		// time set above are not written.
		if (Settings.getInstance(activity).isProVersion()) {
			return false;
		}

		// The day threshold below is 1*24*60*60*1000 = 86,400,000 ms. If the first launch was at
		// time T, a tenth call at T + 90,000,000 ms qualifies and one at T + 80,000,000 ms does
		// not.
		boolean shown = false;
		// Offer the pro version after 10 launches and at least one day of use
		if (launch_count >= 10
				&& System.currentTimeMillis() >= date_firstLaunch + 1 * 24 * 60 * 60 * 1000) {
			proPackage = activity.getString(R2.string.pro_package_name);
			appName = activity.getString(R2.string.purchase_app_name);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(activity.getString(R2.string.purchase_message, appName)).setTitle("Purchase " + appName + " Pro")
					.setIcon(activity.getApplicationInfo().icon).setCancelable(false).setPositiveButton("Buy Now", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int id) {
                            if (editor != null) {
                                // The listener must commit for itself because the method's own
                                // commit has already run by the time the user taps a button.
                                editor.putBoolean("dontshowagain", true);
                                editor.commit();
                            }
                            StoreLauncher.launch(activity, proPackage);
                            DialogUtils.dismissSafely(dialog);
                        }
                    }).setNeutralButton("Later", new DialogInterface.OnClickListener() {
						@Override
				          public final void onClick(final DialogInterface dialog, final int id) {
                            SharedPreferences sharedPreferences = activity.getSharedPreferences("app_purchase", 0);
                            final long launch_count = sharedPreferences.getLong("launch_count", 0) - 4;
				            if (editor != null) {
				                editor.putLong("launch_count", launch_count);
				                editor.commit();
				            }
				            DialogUtils.dismissSafely(dialog);
				        }
				      }).setNegativeButton("NEVER", new DialogInterface.OnClickListener() {
				        @Override
				        public final void onClick(final DialogInterface dialog, final int id) {
				            if (editor != null) {
				                editor.putBoolean("dontshowagain", true);
				                editor.commit();
				            }
				            DialogUtils.dismissSafely(dialog);
                        }
                    });
			Dialog dialog = builder.create();
            // Showing on a finishing activity, or on one whose window token is gone, throws
            // BadTokenException. So show() is either skipped or its failure is caught and printed,
            // and shown is set either way.
            if (!activity.isFinishing()) {
                try {
					dialog.show();
				} catch (WindowManager.BadTokenException ignored) {
                    ignored.printStackTrace();
                } catch (IllegalStateException ignored2) {
                    ignored2.printStackTrace();
                }
            }
            shown = true;
		}

		// Saves the raised count and the first-launch time on every non-pro path, whether or not
		// the dialog appeared.
		editor.commit();

		return shown;
	}

}

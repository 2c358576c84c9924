/*
 * Asks for the external-storage write permission from an activity. It returns true and calls the
 * callback at once when the permission is already held, or always before Marshmallow. Otherwise,
 * while the activity is alive, it shows a confirm dialog and returns false. The dialog's buttons
 * then send the user to app settings, start the system request with code 2, or report denial and
 * close the activity.
 */
package us.syvitro.util;

import us.syvitro.k.DeviceUtils;
import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;

import us.syvitro.R;
import us.syvitro.activities.BaseActivity;

public final class StoragePermissionRequester {
	public final boolean requestStoragePermission(
		final AppCompatActivity activity,
		final boolean showRationale,
		final BaseActivity.PermissionCallback callback
	) {
		// True before Marshmallow, where there are no runtime permissions, or when the permission
		// is already granted.
		boolean hasPermission = DeviceUtils.isMarshmallowOrLater() &&
			ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED ? false : true;

		if (hasPermission) {
            if (callback != null) {
                callback.onPermissionGranted(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (!activity.isFinishing() && (!DeviceUtils.isJellyBeanMr1OrLater() || !activity.isDestroyed())) {
            DialogUtils.showConfirmDialog(
                activity,
                R.string.storage_permission_title,
                activity.getString(R.string.storage_permission_message),
                R.string.grant,
                R.string.exit,
                new DialogUtils.ButtonCallback() {
                    @Override
                    public void onButton(DialogAction button) {
                        switch (button) {
                            case POSITIVE:
                                // With showRationale set and the platform reporting no rationale
                                // to show, the user gets a hint toast and the app settings screen,
                                // and the callback hears a denial.
                                if (showRationale &&
                                    !ActivityCompat.shouldShowRequestPermissionRationale(
                                        activity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )) {
                                    ToastUtils.showLongToastResource(activity, R.string.permission_settings_hint);
                                    AppSettingsLauncher.openAppSettings(activity, activity.getPackageName());
                                    if (callback != null) {
                                            callback.onPermissionDenied();
                                    }
                                } else {
                                    // The answer arrives through the activity's
                                    // onRequestPermissionsResult with request code 2, not through
                                    // this callback.
                                    ActivityCompat.requestPermissions(
                                        activity,
                                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                            2
                                    );
                                }
                                break;
                            case NEGATIVE:
                                if (callback != null) {
                                        callback.onPermissionDenied();
                                }
                                // Exit reports denial first, then closes the activity.
                                activity.finish();
                                break;
                            default:
                                break;
                        }
                    }
                });

            // False while the dialog is still waiting for a choice.
            hasPermission = false;
        } else {
            hasPermission = false;
        }

        return hasPermission;
    }
}

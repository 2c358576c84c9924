/*
 * Helpers that build Material Dialogs prompts and forward button presses to small callback
 * interfaces. showConfirmDialog shows a two-button confirmation at once. buildDialog only builds a
 * dialog and leaves showing it to the caller. dismissSafely prints and swallows any exception from
 * dismiss so that it does not reach the caller.
 */
package us.syvitro.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import us.syvitro.R;

public final class DialogUtils {

	public static void dismissSafely(DialogInterface dialog) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * title, positive and negative are string resource ids. The dialog cannot be cancelled, so the
	 * callback is reached only through one of the two buttons.
	 */
	public static void showConfirmDialog(AppCompatActivity activity, int title, String message, int positive, int negative, final ButtonCallback callback) {
		MaterialDialog.Builder build = new MaterialDialog.Builder(activity);
		// a title id of 0 means no title
		if (title != 0) {
			build.title(title);
		}
		// When the activity is finishing, nothing is shown and the callback is never invoked.
		if (!activity.isFinishing()) {
			try {
				// Both buttons forward the library's own DialogAction, so one callback tells them
				// apart as POSITIVE or NEGATIVE.
				build.content(message).cancelable(false).positiveText(positive).onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction action) {
						callback.onButton(action);
					}
				}).negativeText(negative).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction action) {
						callback.onButton(action);
					}
				}).show();
			} catch (IllegalArgumentException e) {
				// If the Material builder throws IllegalArgumentException, a platform AlertDialog
				// with the same message and buttons is shown instead. Its handlers pass fixed
				// POSITIVE and NEGATIVE actions, so the callback gets the same values on either
				// path.
				new AlertDialog.Builder(activity).setMessage(message).setCancelable(false).setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onButton(DialogAction.POSITIVE);
					}
				}).setNegativeButton(negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onButton(DialogAction.NEGATIVE);
					}
				}).show();
			}
		}
	}

	/**
	 * Bridged to dialog button clicks by the adapter classes in this package.
	 */
	public interface SimpleCallback {
		public void run();
	}

	public interface ButtonCallback {
		public void onButton(DialogAction action);
	}

	public interface DialogActionCallback {
		public void onAction(MaterialDialog dialog, DialogAction action);
	}

	/**
	 * Returns a built but unshown, non-cancellable dialog with fixed resource texts. onAny sends
	 * every press of the positive, neutral or negative button to the callback together with the
	 * dialog.
	 */
	public static MaterialDialog buildDialog(AppCompatActivity activity, final boolean neutralDisabled, final DialogActionCallback callback) {
		MaterialDialog build = new MaterialDialog.Builder(activity).title(R.string.dialog_title).content(R.string.dialog_message).positiveText(R.string.dialog_positive).neutralText(R.string.dialog_neutral).onAny(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction action) {
				callback.onAction(dialog, action);
			}
		}).negativeText(R.string.dialog_negative).cancelable(false).build();
		// the neutral button starts disabled on request
		if (neutralDisabled) {
			// This runs after build() because getActionButton belongs to the built dialog, not to
			// the builder.
			build.getActionButton(DialogAction.NEUTRAL).setEnabled(false);
		}
		return build;
	}

}

package us.syvitro.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import us.syvitro.R;

public final class DialogUtils {

	/**
	 * Any exception from dismiss is logged and swallowed so closing a dialog never crashes the
	 * caller.
	 */
	public static void dismissSafely(DialogInterface paramDialogInterface) {
		try {
			paramDialogInterface.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows nothing at all if the activity is already finishing.
	 */
	public static void showConfirmDialog(AppCompatActivity paramAppCompatActivity, int paramInt1, String paramString, int paramInt2, int paramInt3, final ButtonCallback paramButtonCallback) {
		MaterialDialog.Builder build = new MaterialDialog.Builder(paramAppCompatActivity);
		// a title id of 0 means no title
		if (paramInt1 != 0) {
			build.title(paramInt1);
		}
		if (!paramAppCompatActivity.isFinishing()) {
			try {
				// Both button callbacks pass the action through as-is, so one ButtonCallback tells
				// the buttons apart by DialogAction.
				build.content(paramString).cancelable(false).positiveText(paramInt2).onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog paramAnonymousDialog, DialogAction paramAnonymousAction) {
						paramButtonCallback.onButton(paramAnonymousAction);
					}
				}).negativeText(paramInt3).onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog paramAnonymousDialog, DialogAction paramAnonymousAction) {
						paramButtonCallback.onButton(paramAnonymousAction);
					}
				}).show();
			} catch (IllegalArgumentException e) {
				// If the MaterialDialog build throws IllegalArgumentException, this platform
				// dialog is shown instead; it cannot be cancelled, and its buttons report a fixed
				// POSITIVE or NEGATIVE.
				new AlertDialog.Builder(paramAppCompatActivity).setMessage(paramString).setCancelable(false).setPositiveButton(paramInt2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
						paramButtonCallback.onButton(DialogAction.POSITIVE);
					}
				}).setNegativeButton(paramInt3, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
						paramButtonCallback.onButton(DialogAction.NEGATIVE);
					}
				}).show();
			}
		}
	}

	public interface SimpleCallback {
		public void run();
	}

	public interface ButtonCallback {
		public void onButton(DialogAction paramAction);
	}

	public interface DialogActionCallback {
		public void onAction(MaterialDialog paramDialog, DialogAction paramAction);
	}

	public static MaterialDialog buildDialog(AppCompatActivity paramAppCompatActivity, final boolean paramBoolean, final DialogActionCallback paramDialogActionCallback) {
		// One callback gets every button action along with the dialog, so the caller branches on
		// the action.
		MaterialDialog build = new MaterialDialog.Builder(paramAppCompatActivity).title(R.string.dialog_title).content(R.string.dialog_message).positiveText(R.string.dialog_positive).neutralText(R.string.dialog_neutral).onAny(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog paramAnonymousDialog, DialogAction paramAnonymousAction) {
				paramDialogActionCallback.onAction(paramAnonymousDialog, paramAnonymousAction);
			}
		}).negativeText(R.string.dialog_negative).cancelable(false).build();
		// the neutral button starts disabled on request
		if (paramBoolean) {
			// The dialog is already built here, so the button exists when it is disabled.
			build.getActionButton(DialogAction.NEUTRAL).setEnabled(false);
		}
		return build;
	}

}

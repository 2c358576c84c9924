/*
 * Adapts a SimpleCallback to a MaterialDialog button callback. Each click runs the callback and
 * ignores the dialog and the action, and a null callback makes clicks do nothing.
 */
package us.syvitro.util;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class SimpleCallbackAdapter implements MaterialDialog.SingleButtonCallback {

	final DialogUtils.SimpleCallback callback;

	SimpleCallbackAdapter(DialogUtils.SimpleCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction action) {
		if (callback != null)
			callback.run();
	}
}

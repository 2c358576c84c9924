/*
 * A MaterialDialog button callback that stores a SimpleCallback, but its onClick runs nothing and
 * does nothing.
 */
package us.syvitro.util;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class NoOpCallbackAdapter implements MaterialDialog.SingleButtonCallback {

	final DialogUtils.SimpleCallback callback;

	NoOpCallbackAdapter(final DialogUtils.SimpleCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(MaterialDialog dialog, DialogAction action) {

	}
}

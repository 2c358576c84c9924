package us.syvitro.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
	public static void showToast(final Context context, final String text, final int duration) {
		final Toast toast = Toast.makeText(context, text, duration);

		// Tints the toast's view with the current accent colour, where the platform gives the toast a
		// view (text toasts have none from Android 11 on, nor under Robolectric).
		if (toast.getView() != null) toast.getView().setBackgroundColor(ThemeColors.getInstance().getAccentColor());

		toast.show();
	}

	@Deprecated
	public static void showShortToastResource(final Context context, final int res) {
		showToast(context, context.getResources().getString(res), Toast.LENGTH_SHORT);
	}

	/**
	 * Resolves the string resource and shows it long with the accent background.
	 */
	public static void showLongToastResource(final Context context, final int res) {
		showToast(context, context.getResources().getString(res), Toast.LENGTH_LONG);
	}
}

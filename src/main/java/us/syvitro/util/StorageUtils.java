/*
 * Finds a secondary storage path and makes cache subfolders.
 */
package us.syvitro.util;

import us.syvitro.k.DeviceUtils;
import android.content.Context;

import java.io.File;
import java.util.regex.Pattern;

public final class StorageUtils {
	static final Pattern SLASH_PATTERN = Pattern.compile("/");

	public static String getSecondaryStoragePath(Context context) {
		String path = null;

		if (DeviceUtils.isKitKatOrLater()) {
			// Before KitKat the result is null. KitKat up to Marshmallow reads the
			// SECONDARY_STORAGE environment variable, and later versions ask DeviceUtils for the
			// SD card path.
			path = !DeviceUtils.isMarshmallowOrLater() ? System.getenv("SECONDARY_STORAGE") : DeviceUtils.getSdCardPath(context);
		}

		return path;
	}

	/**
	 * A folder of the app's cache, created when missing.
	 */
	public static File getDiskCacheDir(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		dir.mkdirs();
		return dir;
	}
}

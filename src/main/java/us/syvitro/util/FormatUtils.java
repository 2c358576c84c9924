/*
 * Turns raw millisecond and byte counts, and epoch times, into short strings for display.
 */
package us.syvitro.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FormatUtils {
	private static NumberFormat twoDigitFormat = new DecimalFormat("00");

	public static String formatDuration(int millis) {
		// Minutes are not wrapped into hours. For example, 125000 gives 2 minutes and 5 seconds,
		// shown as "2:05", and 3600000 gives "60:00".
		int minutes = millis / 60000;
		int seconds = millis % 60000 / 1000;
		return minutes + ":" + twoDigitFormat.format(seconds);
	}

	public static String formatFileSize(long bytes) {
		double size;
		String unit;
		// The thresholds are strict, so exactly 1024 bytes stays "1024 Bytes", while 1536 divides
		// to 1.5 and becomes "1.5 KB".
		if (bytes > 1073741824L) {
			size = (bytes / 1073741824.0);
			unit = "GB";
		} else if (bytes > 1048576L) {
			size = (bytes / 1048576.0);
			unit = "MB";
		} else if (bytes > 1024L) {
			size = (bytes / 1024.0);
			unit = "KB";
		} else {
			size = bytes;
			unit = "Bytes";
		}
		// At most two decimals are kept, and trailing zeros are not printed.
		DecimalFormat decimalFormat = new DecimalFormat("###.##");
		return decimalFormat.format(size) + " " + unit;
	}

	public static String formatDate(long millis) {
		// The short date style of the default locale.
		DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
		return dateFormat.format(new Date(millis));
	}
}

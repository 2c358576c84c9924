package us.syvitro.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FormatUtils {
	private static NumberFormat twoDigitFormat = new DecimalFormat("00");

	public static String formatDuration(int paramInt) {
		// Input is in milliseconds; 125000 gives 2 minutes and 5 seconds, shown as "2:05". Minutes
		// are not wrapped into hours.
		int i = paramInt / 60000;
		int j = paramInt % 60000 / 1000;
		return i + ":" + twoDigitFormat.format(j);
	}

	public static String formatFileSize(long paramLong) {
		double d;
		String str;
		// Strict greater-than, so exactly 1024 bytes shows as "1024 Bytes" rather than "1 KB".
		if (paramLong > 1073741824L) {
			d = (paramLong / 1073741824.0);
			str = "GB";
		} else if (paramLong > 1048576L) {
			d = (paramLong / 1048576.0);
			str = "MB";
		} else if (paramLong > 1024L) {
			d = (paramLong / 1024.0);
			str = "KB";
		} else {
			d = (paramLong);
			str = "Bytes";
		}
		// Keeps at most two decimals with no trailing zeros, so 1536 bytes gives "1.5 KB".
		DecimalFormat decimalFormat = new DecimalFormat("###.##");
		return decimalFormat.format(d) + " " + str;
	}

	public static String formatDate(long paramLong) {
		// Style 3 is DateFormat.SHORT in the default locale.
		DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
		return dateFormat.format(new Date(paramLong));
	}
}

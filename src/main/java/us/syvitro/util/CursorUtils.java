/*
 * Reads one column of a Cursor's current row by index. When the column holds SQL NULL, it returns
 * 0 or an empty string instead of the cursor's own value, so callers never need to check for null
 * themselves.
 */
package us.syvitro.util;

import android.database.Cursor;

public final class CursorUtils {

  public static long getLongOrZero(Cursor cursor, int index) {
    long result;
    if (!cursor.isNull(index)) {
      result = cursor.getLong(index);
    } else
      result = 0L;
    return result;
  }

  public static String getStringOrEmpty(Cursor cursor, int index) {
    String s;
    if (!cursor.isNull(index)) {
      s = cursor.getString(index);
    } else
      s = "";
    return s;
  }

  public static int getIntOrZero(Cursor cursor, int index) {
    int result;
    if (!cursor.isNull(index)) {
      result = cursor.getInt(index);
    } else {
      result = 0;
    }
    return result;
  }
}

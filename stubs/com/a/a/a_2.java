// Stand-in for an obfuscated crash reporter (logException) of a library not served here: only logs the throwable.
package com.a.a;

import android.util.Log;

public final class a_2 {
    public static void a(Throwable t) {
        Log.e("CrashReport", "logException", t);
    }
}

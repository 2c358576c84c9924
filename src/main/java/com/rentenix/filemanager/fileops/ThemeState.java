/*
 * Reports the pro-version flag by comparing fixed string literals, so the result never varies.
 */
package com.rentenix.filemanager.fileops;

public final class ThemeState {

    public static boolean isProVersion() {
        return "ellipse".equalsIgnoreCase("filemanager")
                || "ellipse".equalsIgnoreCase("filemanagerpro");
    }
}

/*
 * Reads app preferences through a single Settings instance, plus static helpers for a separate
 * "ignore" preferences file. The instance fills the inherited prefs and colour fields from
 * PreferenceStore and serves sort and page settings. In the "ignore" file, "ignoreall" holds
 * ignored file paths, each followed by a comma, and "excluded" holds folder patterns, each written
 * as "path%,". The list getters parse these strings, and the remove helpers edit and commit them.
 */
package us.syvitro.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.support.v4.content.ContextCompat;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;

import us.syvitro.R;

@TargetApi(11)
public final class Settings extends PreferenceStore {
    public static final Boolean DEFAULT_HIDE_SHORT_TRACKS = false;
    public static final Boolean DEFAULT_SHOW_ALL_AUDIO = false;
    public static final Boolean DEFAULT_SHOW_ALBUM_ART = true;
    public static final Boolean DEFAULT_GAPLESS_PLAYBACK = true;
    public static final Boolean DEFAULT_KEEP_SCREEN_ON = false;
    public static final Boolean DEFAULT_LOCKSCREEN_CONTROLS = true;

    /**
     * Resolved once, when the class loads.
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static final SparseIntArray iconTitles = new SparseIntArray();

    static {
        // Index 0 to 6 each map to a section title string.
        iconTitles.put(0, R.string.favorites);
        iconTitles.put(1, R.string.genres);
        iconTitles.put(2, R.string.recently_added);
        iconTitles.put(3, R.string.all_songs);
        iconTitles.put(4, R.string.folders);
        iconTitles.put(5, R.string.rated);
        iconTitles.put(6, R.string.most_played);
    }

    private static Settings instance;

    /**
     * The first caller's context builds the instance; later contexts are ignored.
     */
    public static Settings getInstance(Context context) {
        if (instance == null) {
            instance = new Settings(context);
        }

        return instance;
    }

    private Settings(Context context) {
        // The application context is used for preferences, while the colours are resolved through
        // the given context.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        blueColor = ContextCompat.getColor(context, R.color.blue);
        cyanColor = ContextCompat.getColor(context, R.color.cyan);
        defaultThemeColor = ContextCompat.getColor(context, R.color.default_theme_color);
    }

    public static String getIgnoredAll(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
        // Returns "" when nothing is stored.
        return prefs.getString("ignoreall", "");
    }

    /**
     * Drops the final comma and splits, e.g. "/m/a.mp3,/m/b.mp3," gives ["/m/a.mp3", "/m/b.mp3"].
     * Returns null when unset or shorter than 2 characters.
     */
    public static ArrayList<String> getIgnoredAllList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
        String stored = prefs.getString("ignoreall", null);
        ArrayList<String> list = null;
        if (stored != null && stored.length() >= 2) {
            stored = stored.substring(0, stored.length() - 1);
            String[] entries = stored.split(",");
            list = new ArrayList<String>(Arrays.asList(entries));
        }

        return list;
    }

    /**
     * Drops the final "%," and splits on "%,", so "/a/%,/b/%," gives ["/a/", "/b/"], folder paths
     * without their wildcard. Returns null when unset or shorter than 3 characters.
     */
    public static ArrayList<String> getExcludedList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
        String stored = prefs.getString("excluded", null);
        ArrayList<String> list = null;
        if (stored != null && stored.length() >= 3) {
            stored = stored.substring(0, stored.length() - 2);
            String[] entries = stored.split("%,");
            list = new ArrayList<String>(Arrays.asList(entries));
        }

        return list;
    }

    /**
     * Keeps the wildcards: "/a/%,/b/%," gives ["/a/%", "/b/%"], and extra "/m" adds "/m%" as the
     * last element. Returns null when unset or too short, even when extra is given.
     */
    public static String[] getExcludedPaths(Context context, String extra) {
        SharedPreferences prefs = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
        String stored = prefs.getString("excluded", null);
        String[] list = null;
        if (stored != null && stored.length() >= 2) {
            stored = stored.substring(0, stored.length() - 1);
            if (extra != null) {
                stored = stored + ',' + extra + '%';
            }

            return stored.split(",");
        }

        return list;
    }

    /**
     * E.g. stored "/m/a.mp3,/x/m/a.mp3," minus "/m/a.mp3" gives "/x/m/a.mp3,". commit writes
     * synchronously.
     */
    public static void removeIgnoredAll(String path, Context context) {
        SharedPreferences pref = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
        String stored = pref.getString("ignoreall", null);
        if (stored != null) {
            // Removes the entry together with its trailing comma, matched whole between commas so
            // a path that ends with it stays.
            stored = ("," + stored).replace("," + path + ',', ",").substring(1);
            SharedPreferences.Editor editor;
            System.out.println(stored);
            editor = pref.edit();
            editor.putString("ignoreall", stored);
            editor.commit();
        }
    }

    /**
     * Removes the text path plus a comma wherever it occurs, so path must be given as stored, with
     * its trailing "%", e.g. "/a/%" turns "/a/%,/b/%," into "/b/%,".
     */
    public static void removeExcluded(String path, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ignore", Context.MODE_PRIVATE);
        String stored = prefs.getString("excluded", null);
        if (stored != null) {
            stored = stored.replace(path + ',', "");
            System.out.println(stored);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("excluded", stored);
            editor.commit();
        }
    }

    /**
     * The page is stored as a string; a missing value or a non-numeric one both give 7.
     */
    public final int getDefaultPage() {
        try {
            return Integer.parseInt(getString("default_page", "7"));
        } catch (NumberFormatException ignored) {
            return 7;
        }
    }

    /**
     * The default sorts by track number, then by title key.
     */
    public final String getAlbumSongSortOrder() {
        return getString("album_song_sort_order", AudioColumns.TRACK + ", " + MediaStore.Audio.Media.TITLE_KEY);
    }
}

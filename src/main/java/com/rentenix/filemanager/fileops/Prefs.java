/*
 * Holds the app's user settings. One shared instance wraps the default shared preferences for
 * display, sort and tab options, while the static helpers read and write folder paths in a
 * separate private file named "ignore". List values such as excluded folders and saved tabs are
 * stored as one string with entries joined by "%,", and the readers split on that same token, so
 * writers and readers must agree on it. The first getInstance call fixes the preferences object
 * and the two colours for as long as the static field holds it.
 */
package com.rentenix.filemanager.fileops;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.rentenix.filemanager.comparators.DateComparator;
import com.rentenix.filemanager.comparators.ExtensionComparator;
import com.rentenix.filemanager.comparators.NameComparator;
import com.rentenix.filemanager.comparators.ReverseNameComparator;
import com.rentenix.filemanager.comparators.SizeComparator;
import com.rentenix.filemanager.comparators.TypeComparator;
import com.rentenix.filemanager.models.files.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import master.acefile.manager.R;

import us.syvitro.k.DeviceUtils;
import us.syvitro.util.PreferenceStore;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class Prefs extends PreferenceStore {

	/**
	 * Created lazily by getInstance and then reused, so contexts passed on later calls are
	 * ignored.
	 */
	private static Prefs instance;

	public static final String unsetPath = null;

	/**
	 * Both defaults are read once, when the class loads, from the external storage directory's
	 * absolute path.
	 */
	public static final String defaultInitialDir = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static final String defaultHomeDir = Environment.getExternalStorageDirectory().getAbsolutePath();

	@Override
	public final void putString(String key, String value) {
		// A write is dropped without error when no preferences are loaded. commit writes
		// synchronously, and its boolean result is not checked.
		if (prefs!=null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(key, value);
			edit.commit();
		}
	}

	@Override
	public final SharedPreferences getPreferences() {
		return prefs;
	}

	public static Prefs getInstance(Context context) {
		if (instance == null)
			instance = new Prefs(context);
		return instance;
	}

	/**
	 * Preferences come from the application context's default file. The two colours are resolved
	 * once here with the given context and kept in inherited fields.
	 */
	private Prefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());

		blueColor = ContextCompat.getColor(context,
				R.color.blue_700);
		cyanColor = ContextCompat.getColor(context,
				R.color.cyan_700);
	}


	/**
	 * New paths, each ending in "%,", are appended after the stored value, adding a separator first
	 * if a stored value lacks it. Duplicates are not removed.
	 */
	public static void saveExcludedFolders(Context context, ArrayList<File> excluded) {
		// Reads the "ignore" file rather than the instance's default preferences, so excluded
		// folders are kept apart from the other settings.
		String curString = context.getSharedPreferences("ignore", Context.MODE_PRIVATE).getString("excluded", "");
		System.out.println(curString);
		String saveString = "";
		for (int i = 0; i < excluded.size(); i++) {
			saveString += excluded.get(i).getPath() + "%,";
		}
		System.out.println(saveString);
		if (curString == null) {
			curString = "";
		}
		// Example: stored "/a" with new list [/b, /c] becomes "/a%," and then "/a%,/b%,/c%,". An
		// empty stored value gets no leading separator.
		if (!curString.isEmpty() && !curString.endsWith("%,"))
			curString += "%,";
		curString += saveString;
		SharedPreferences.Editor edit = context.getSharedPreferences("ignore", Context.MODE_PRIVATE).edit();
		edit.putString("excluded", curString);
		edit.commit();
	}

	public static String[] getInitialDirs(Context context) {
		// Falls back to the default when nothing is stored or the value is shorter than three
		// characters. Example: "/a%,/b" splits into [/a, /b]. A trailing "%," adds no empty entry,
		// because split drops trailing empty strings.
		String paths = context.getSharedPreferences("ignore", Context.MODE_PRIVATE).getString("initial_dir", defaultInitialDir);
		Log.e("paths", "paths " + paths);
		if (paths == null || paths.length() < 3) {
			return new String[]{defaultInitialDir};
		}
		return paths.split("%,");
	}

	public static String getHomeDir(Context context) {
		// The key "home?_dir" must match setHomeDir exactly, since the getter and setter share it
		// and the "ignore" file.
		return context.getSharedPreferences("ignore", Context.MODE_PRIVATE).getString("home?_dir", defaultHomeDir);
	}

	public static void setHomeDir(Context context, String dir) {
		SharedPreferences.Editor edit = context.getSharedPreferences("ignore", Context.MODE_PRIVATE).edit();
		edit.putString("home?_dir", dir);
		edit.commit();
	}

	/**
	 * Stores one path as given. getInitialDirs will still split it if the path contains "%,".
	 */
	public static void setInitialDir(Context context, String dir) {
		SharedPreferences.Editor edit = context.getSharedPreferences("ignore", Context.MODE_PRIVATE).edit();
		edit.putString("initial_dir", dir);
		edit.commit();
	}


	public static ArrayList<String> getExcludedFolders(Context context) {
		String curString = context.getSharedPreferences("ignore", Context.MODE_PRIVATE).getString("excluded", null);
		// Values shorter than three characters count as no list. In that case null is returned
		// rather than an empty list, so callers must check for null.
		if (curString == null || curString.length() < 3)
			return null;
		// Drops the last two characters, which are the trailing "%," that saveExcludedFolders
		// appends, and then splits. Example: "/a%,/b%," becomes "/a%,/b" and then [/a, /b].
		return new ArrayList<>(Arrays.asList(curString.substring(0, curString.length() - 2).split("%,")));
	}

	public final Comparator<File> getSorter() {
		// The key "sorter" defaults to 0, which is name order. A new comparator is built on each
		// call.
		return createComparator(getInt("sorter", 0));
	}

	public static Comparator<File> createComparator(final int sorting) {
		final Comparator<File> comparator;
		switch (sorting) {
			case 0:
				comparator = new NameComparator();
				break;
			case 1:
				comparator = new ExtensionComparator();
				break;
			case 2:
				comparator = new DateComparator();
				break;
			case 3:
				comparator = new SizeComparator();
				break;
			case 4:
				comparator = new TypeComparator();
				break;
			case 5:
				comparator = new ReverseNameComparator();
				break;
			// Any unknown index falls back to name order, the same as 0, so an out-of-range stored
			// value still sorts.
			default:
				comparator = new NameComparator();
				break;
		}
		return comparator;
	}

	/**
	 * StorageInfo.loadDirectory reads this key as "archives", "mime:<prefix>" or another
	 * "<kind>:<extension>". Passing null to a SharedPreferences editor removes the key, which
	 * turns filtering off.
	 */
	public final void setFilter(String filter) {
		putString("filter", filter);
	}

	public final boolean isTrackHistory() {
		return getBoolean("track_history", true);
	}

	public final boolean isShowPermissions() {
		return getBoolean("show_permissions", false);
	}

	public final boolean isShowThumbnail() {
		return getBoolean("show_thumbnail", true);
	}

	public final boolean isShowSizes() {
		return getBoolean("show_sizes", false);
	}

	public final boolean isNewWindowFolder() {
		return getBoolean("new_window_folder", false);
	}

	public final boolean isShowLastModified() {
		return getBoolean("show_last_modified", true);
	}

	public final boolean isLetterPlaceholder() {
		return getBoolean("letter_placeholder", false);
	}

	public final boolean isFlagSet(String name) {
		// refresh() runs before the read. A missing key reads as 3, so an unset flag counts as
		// set, and any other stored number counts as not set.
		refresh();
		return getInt(name, 3) == 3;
	}

	public final int getColumnCount(Context context, String pref) {
		// Defaults when the key is unset: large screens get 6 columns in landscape and 4 in
		// portrait, other screens get 4 and 3. A stored value always wins.
		int defaultVal = 0;
		if (DeviceUtils.isLargeScreen(context))
			defaultVal = DeviceUtils.isLandscape(context) ? 6 : 4;
		else
			defaultVal = DeviceUtils.isLandscape(context) ? 4 : 3;
		return getInt(pref, defaultVal);
	}

	public final boolean isMultiTabEnabled() {
		return getBoolean("multi_tab", true);
	}

	public final boolean isCacheEnabled() {
		return getBoolean("image_cache", true);
	}

	/**
	 * Tab paths as saveTabs joined them with "%,"; null when none were saved.
	 */
	public final String[] getSavedTabs(Context context) {
		String tabs = getString("saved_tabs", null);
		// An empty stored string is treated like a missing one. The context argument is not used.
		return tabs == null || tabs.isEmpty() ? null : tabs.split("%,");
	}

	public final void saveTabs(Context context, String tabs) {
		putString("saved_tabs", tabs);
	}
}

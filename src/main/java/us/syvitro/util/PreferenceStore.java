/*
 * Typed get and put wrappers over the SharedPreferences held in the protected prefs field, plus
 * theme settings built on them. Each get and put method checks prefs for null first: reads then
 * return the supplied default and writes are dropped. Writes use commit, which saves
 * synchronously. The theme methods also push the values they read or write into the ThemeColors
 * singleton, so calling them changes shared state as well as storage.
 */
package us.syvitro.util;

import us.syvitro.k.DeviceUtils;
import android.content.SharedPreferences;
import android.graphics.Color;

import us.syvitro.R;

public class PreferenceStore extends ReservedHelper {
	protected SharedPreferences prefs;
	public static int cyanColor = Color.CYAN;
	public static int blueColor = Color.BLUE;
	public static int defaultThemeColor = -15108398;

	/**
	 * The constructor is protected, so only subclasses create instances.
	 */
	protected PreferenceStore() {
	}

	public void putString(String key, String value) {
		if (this.prefs != null) {
			this.prefs.edit().putString(key, value).commit();
		}
	}

	public final void setInt(String key, int value) {
		if (prefs == null)
			return;
		prefs.edit().putInt(key, value).commit();
	}

	public final int getInt(String key, int defaultValue) {
		int result;
		if (this.prefs == null) {
			result = defaultValue;
		} else
			result = this.prefs.getInt(key, defaultValue);
		return result;
	}

	public final String getString(String key, String defaultValue) {
		String result;
		if (this.prefs == null) {
			result = defaultValue;
		} else
			result = this.prefs.getString(key, defaultValue);
		return result;
	}


	/**
	 * value is unboxed, so a null Boolean throws NullPointerException whenever prefs is set.
	 */
	public final void putBoolean(String key, Boolean value) {
		if (this.prefs != null) {
			this.prefs.edit().putBoolean(key, value).commit();
		}
	}


	/**
	 * The default is unboxed on both branches, so a null defaultValue throws even when prefs is
	 * null.
	 */
	public final boolean getBoolean(String key, Boolean defaultValue) {
		boolean result;
		if (this.prefs == null) {
			result = defaultValue;
		} else
			result = this.prefs.getBoolean(key, defaultValue);
		return result;
	}

	public static boolean refresh() {
		return true;
	}

	/**
	 * Stores the colour under theme_color_new and applies it to ThemeColors at once.
	 * resolveThemeColor reads the same key back.
	 */
	public final void setThemeColor(int color) {
		setInt("theme_color_new", color);
		ThemeColors.getInstance().setPrimaryColor(color);
	}

	/**
	 * When nothing is stored, the theme position defaults to 2 and the accent position to 5.
	 */
	public final int getThemeColorPosition() {
		return getInt("theme_color_position", 2);
	}

	public final void setThemePosition(int position) {
		setInt("theme_color_position", position);
	}

	public final int getAccentColorPosition() {
		return getInt("accent_color_position", 5);
	}

	public final int loadBaseTheme(String defaultTheme) {
		int result;
		try {
			// The stored value is a numeric string; "1", for example, yields 1, which marks
			// ThemeColors as customized below. If no value is stored, the given default is parsed.
			// A non-numeric result falls through to DeviceUtils.parseBaseTheme.
			result = Integer.parseInt(getString("base_theme", defaultTheme));
			android.util.Log.e("theme", String.valueOf(result));
		} catch (NumberFormatException e) {
			// stored value is not numeric, derive the theme from the given default
			result = DeviceUtils.parseBaseTheme(defaultTheme);
		}
		boolean customized;
		if (result == 1) {
			customized = true;
		} else
			customized = false;
		ThemeColors.getInstance().customized = customized;
		return result;
	}

	/**
	 * Both branches read theme_color_new and differ only in the fallback: defaultThemeColor when
	 * darkGradient is true, and Color.BLUE otherwise. The method returns whatever
	 * ThemeColors.setPrimaryColor gives back for that colour.
	 */
	public final int resolveThemeColor(boolean darkGradient) {
		int result;
		if (darkGradient) {
			// Defaults to default_theme_color, which Settings resolves to an ARGB value.
			result = ThemeColors.getInstance().setPrimaryColor(getInt("theme_color_new", PreferenceStore.defaultThemeColor));
		} else
			result = ThemeColors.getInstance().setPrimaryColor(getInt("theme_color_new", PreferenceStore.blueColor));
		return result;
	}

	public final boolean isProVersion() {
		return getBoolean("proversion", Boolean.valueOf(false));
	}

	/**
	 * Returns a colour resource id, not a colour value.
	 */
	public final int getDrawerBackground(boolean darkTheme) {
		return darkTheme ? R.color.material_black : R.color.material_white;
	}

	public SharedPreferences getPreferences() {
		return this.prefs;
	}

}

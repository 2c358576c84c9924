package us.syvitro.util;

import us.syvitro.k.DeviceUtils;
import android.content.SharedPreferences;
import android.graphics.Color;

import us.syvitro.R;

/**
 * Every getter returns its caller's default and every setter does nothing while prefs is null, so
 * the store behaves as empty until prefs is set.
 */
public class PreferenceStore extends ReservedHelper {
	protected SharedPreferences prefs;
	public static int cyanColor = Color.CYAN;
	public static int blueColor = Color.BLUE;
	public static int defaultThemeColor = -15108398;

	protected PreferenceStore() {
	}

	public void putString(String paramString1, String paramString2) {
		if (this.prefs != null) {
			// commit() writes synchronously and blocks the calling thread until the value is on
			// disk.
			this.prefs.edit().putString(paramString1, paramString2).commit();
		}
	}

	public final void setInt(String paramString, int paramInt) {
		if (prefs == null)
			return;
		// The color is saved before it is pushed to ThemeColors, so a restart restores the same
		// value.
		prefs.edit().putInt(paramString, paramInt).commit();
	}

	public final int getInt(String paramString, int paramInt) {
		int result;
		if (this.prefs == null) {
			result = paramInt;
		} else
			result = this.prefs.getInt(paramString, paramInt);
		return result;
	}

	public final String getString(String paramString1, String paramString2) {
		String result;
		if (this.prefs == null) {
			result = paramString2;
		} else
			result = this.prefs.getString(paramString1, paramString2);
		return result;
	}


	public final void putBoolean(String paramString, Boolean paramBoolean) {
		if (this.prefs != null) {
			this.prefs.edit().putBoolean(paramString, paramBoolean).commit();
		}
	}


	public final boolean getBoolean(String paramString, Boolean paramBoolean) {
		boolean result;
		if (this.prefs == null) {
			// A null Boolean default throws NullPointerException on unboxing here, before prefs is
			// consulted.
			result = paramBoolean;
		} else
			result = this.prefs.getBoolean(paramString, paramBoolean);
		return result;
	}

	public static boolean refresh() {
		return true;
	}

	public final void setThemeColor(int paramInt) {
		// Saves the color under theme_color_new, the key resolveThemeColor reads back.
		setInt("theme_color_new", paramInt);
		ThemeColors.getInstance().setPrimaryColor(paramInt);
	}

	public final int getThemeColorPosition() {
		// Position 2 is the fallback when nothing has been saved.
		return getInt("theme_color_position", 2);
	}

	public final void setThemePosition(int paramInt) {
		setInt("theme_color_position", paramInt);
	}

	public final int getAccentColorPosition() {
		return getInt("accent_color_position", 5);
	}

	public final int loadBaseTheme(String paramString) {
		int result;
		try {
			// base_theme is stored as a string; the caller's default is parsed too when the key is
			// absent.
			result = Integer.parseInt(getString("base_theme", paramString));
			android.util.Log.e("theme", String.valueOf(result));
		} catch (NumberFormatException localNumberFormatException) {
			// stored value is not numeric, derive the theme from the given default
			result = DeviceUtils.parseBaseTheme(paramString);
		}
		boolean bool;
		// A theme value of 1 marks ThemeColors as customized; any other value clears the flag.
		if (result == 1) {
			bool = true;
		} else
			bool = false;
		ThemeColors.getInstance().customized = bool;
		return result;
	}

	public final int resolveThemeColor(boolean paramBoolean) {
		int result;
		if (paramBoolean) {
			// Defaults to default_theme_color, which Settings resolves to an ARGB value.
			result = ThemeColors.getInstance().setPrimaryColor(getInt("theme_color_new", PreferenceStore.defaultThemeColor));
		} else
			result = ThemeColors.getInstance().setPrimaryColor(getInt("theme_color_new", PreferenceStore.blueColor));
		return result;
	}

	public final boolean isProVersion() {
		return getBoolean("proversion", Boolean.valueOf(false));
	}

	public final int getDrawerBackground(boolean darkTheme) {
		return darkTheme ? R.color.material_black : R.color.material_white;
	}

	public SharedPreferences getPreferences() {
		return this.prefs;
	}

}

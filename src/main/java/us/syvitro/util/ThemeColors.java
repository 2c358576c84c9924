/*
 * A process-wide singleton holding the primary and accent colours that ToastUtils tints with. They
 * start from PreferenceStore's blue and cyan values as they are when the instance is first
 * created, and each setter returns the stored value.
 */
package us.syvitro.util;

public final class ThemeColors {
	public boolean customized = false;

	private int primaryColor = PreferenceStore.blueColor;

	public final int getPrimaryColor() {
		return primaryColor;
	}

	public final int setPrimaryColor(final int primaryColor) {
		this.primaryColor = primaryColor;
		return this.primaryColor;
	}

	private int accentColor = PreferenceStore.cyanColor;

	public final int getAccentColor() {
		return accentColor;
	}

	public final int setAccentColor(final int accentColor) {
		this.accentColor = accentColor;
		return this.accentColor;
	}

	private static ThemeColors instance;

	public static ThemeColors getInstance() {
		if (instance == null) {
			instance = new ThemeColors();
		}

		return instance;
	}
}

/*
 * Builds a custom file URI of the form "filecustom:;artist;title;1", ending in "0" when albumArt
 * is false.
 */
package us.syvitro.util;

public final class CustomFileUris {
	public static String buildCustomFileUri(String artist, String title, boolean albumArt) {
		return albumArt ? "filecustom:;" + artist + ";" + title + ";1" : "filecustom:;" + artist + ";" + title + ";0";
	}
}

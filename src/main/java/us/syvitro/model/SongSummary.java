/*
 * Holds a song's id plus album, artist, genre, track number and duration, which are filled in
 * through setters after construction. Artist and album are normalized, so an empty or null value
 * or "<unknown>" in any letter case becomes a placeholder.
 */
package us.syvitro.model;

import android.text.TextUtils;

/**
 * Song Model
 * 
 */
public final class SongSummary {

	private String album;
	private String artist;
	private String genre;
	private int trackNumber, duration;
	private boolean selected = false;
	private final long id;
	
	/**
	 * Constructor of <code>SongSummary</code>
	 * 
	 * @param id
	 *            long
	 */
	public SongSummary(final long id) {
		super();
		this.id = id;
	}

	/**
	 * Returns the constructor's id itself; there is no separate album id field.
	 */
	public final long getAlbumId() {
		return id;
	}

	public final void setArtist(String artist) {
		// For example, null or "<Unknown>" is stored as "Unknown Artist".
		this.artist = TextUtils.isEmpty(artist) || artist.equalsIgnoreCase("<unknown>") ? "Unknown Artist" : artist;
	}

	public final void setTrackNumber(int number) {
		trackNumber = number;
	}

	public final void setGenre(String genre) {
		this.genre = genre;
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	public final void setAlbum(String album) {
		this.album = TextUtils.isEmpty(album) || album.equalsIgnoreCase("<unknown>") ? "Unknown Album" : album;
	}

}

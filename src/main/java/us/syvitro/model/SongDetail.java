/*
 * Holds one song's metadata. The short constructor derives durationText from duration through
 * FormatUtils and takes a rating. The long constructor takes durationText, path, art uri, track,
 * mime type, lyrics and folder as given, and leaves rating, favourite and playCount at their
 * defaults. Both constructors pass artist and album through setters that replace an empty value or
 * "<unknown>" with a placeholder. albumArtUri can also be set later, as SongCursorLoader does
 * after using the short constructor.
 */
package us.syvitro.model;

import android.text.TextUtils;

import us.syvitro.util.FormatUtils;

/**
 * Song Model
 */
public final class SongDetail {

	private String title;
	private String album, folder;
	private String path, albumArtUri;
	private int duration;
	private String durationText;
	private int trackNumber, position;
	private String mimeType;
	/**
	 * Final, so it is fixed by the constructor.
	 */
	private final long id;
	private int rating = 0;
	private boolean favourite = false;
	private int playCount = 0;
	private String artist;
	/**
	 * Boxed, but both constructors assign it from a long, so it is never null when getAlbumId
	 * unboxes it.
	 */
	private Long albumId;
	private long artistId;
	private String lyrics;

    /**
	 * Constructor of <code>SongDetail</code>
	 * 
	 * @param id
	 *            long
	 */
	public SongDetail(final long id, final String title, final String artist,
                      final String album, final int duration, final long albumId, final long artistId, final int rating, int position) {
		super();
		this.id = id;
		this.setArtist(artist);
		this.title = title;
        this.setAlbum(album);
		this.duration = duration;
        // Only this constructor computes the text; the other stores whatever durationText it is
        // given.
        this.durationText = FormatUtils.formatDuration(duration);
        this.albumId = albumId;
		this.artistId = artistId;
        this.rating = rating;
        this.position = position;
	}

	public SongDetail(final long id, final String title, final String artist,
			final String album, final int duration, final long albumId, final String durationText,
                      final long artistId, final String path, final String albumArtUri, final int track, final String mimeType, final String lyrics, final String folder, final int position) {
		super();
		this.id = id;
        this.setArtist(artist);
        this.title = title;
        this.setAlbum(album);
        this.duration = duration;
        this.albumId = albumId;
        this.durationText = durationText;
        this.artistId = artistId;
        this.path = path;
        this.albumArtUri = albumArtUri;
        this.trackNumber = track;
        this.mimeType = mimeType;
        this.lyrics = lyrics;
        this.folder = folder;
        this.position = position;
	}
	
	public final void setAlbumArtUri(String albumArtUri) {
		this.albumArtUri = albumArtUri;
	}

	private void setArtist(String artist) {
		// TextUtils.isEmpty also treats null as empty, so null becomes "Unknown Artist"; the match
		// is case-insensitive, so "<UNKNOWN>" is replaced too.
		this.artist = TextUtils.isEmpty(artist) || artist.equalsIgnoreCase("<unknown>") ? "Unknown Artist" : artist;
	}

	private void setAlbum(String album) {
		// The same rule as setArtist, with "Unknown Album" as the placeholder.
		this.album = TextUtils.isEmpty(album) || album.equalsIgnoreCase("<unknown>") ? "Unknown Album" : album;
	}

	public final long getAlbumId() {
		return albumId;
	}

}

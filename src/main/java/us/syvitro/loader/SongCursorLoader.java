/*
 * Loads the music tracks added to external storage in the last four weeks, newest first, as a list
 * of SongDetail. querySongs builds the MediaStore query. loadInBackground reads each row into a
 * SongDetail with an album-art uri, stores the list in the inherited data field and closes the
 * cursor. Because the class extends the raw CursorLoaderBase, the result is typed Object.
 */
package us.syvitro.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import us.syvitro.model.SongDetail;
import us.syvitro.util.MediaQueries;

/**
 * Loader for the songs added in the last four weeks
 * 
 */
public final class SongCursorLoader extends CursorLoaderBase {

	@Override
    public final Object loadInBackground() {
		Cursor cursor = querySongs(getContext());
		// With a null or empty cursor, data becomes an empty list, so no earlier result is
		// returned again.
		if (cursor != null && cursor.moveToFirst()) {
			// The list is sized to the row count, so it never grows while being filled.
			List<SongDetail> songs = new ArrayList<>(cursor.getCount());
			long id;
			do {
				// Columns 0 to 4 are read by position, so they depend on the order of the
				// projection in querySongs.
				id = cursor.getLong(0);
				String title = cursor.getString(1);
				String artist = cursor.getString(2);
				String album = cursor.getString(3);
				int duration = cursor.getInt(4);
				// The album and artist ids are looked up by column name instead, so they do not
				// depend on that order.
				long albumId = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				long artistId = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				// Rating is always 0 here, and position is the row's index in the cursor.
				SongDetail song = new SongDetail(id, title, artist, album,
						duration, albumId, artistId, 0, cursor.getPosition());
				Uri uri = ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"), albumId);
				song.setAlbumArtUri(uri.toString());
				songs.add(song);
			} while (cursor.moveToNext());
			// Storing the list in data lets CursorLoaderBase deliver it again on a later start
			// without querying.
			data = songs;
		} else {
			data = new ArrayList<SongDetail>();
		}
		// The cursor is closed on both branches, including when it had no rows.
		if (cursor != null) {
			cursor.close();
		}
		return data;
	}

	public static Cursor querySongs(Context context) {
		// DATE_ADDED is in seconds, hence the division by 1000, and 604800 is the number of
		// seconds in a week (7 × 86400). For example, a current time of 3,000,000 s gives a cutoff
		// of 580,800.
		long date = System.currentTimeMillis() / 1000 - 4 * 604800;
		// Keeps only rows flagged as music with a non-empty title, added after the cutoff, and
		// sorts them newest first.
		return MediaQueries.queryMedia(context,
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.ALBUM,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.Audio.Media.ARTIST_ID},
                MediaStore.Audio.Media.IS_MUSIC + "=1"
                        + " AND " + MediaStore.Audio.Media.TITLE
                        + " != ''"
                        + " AND " + MediaStore.Audio.Media.DATE_ADDED
                        + ">" + date, null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");
	}

	public SongCursorLoader(Context context) {
		super(context);
	}

}

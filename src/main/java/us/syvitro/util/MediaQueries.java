/*
 * Loads song and album lists from two sources: the platform MediaStore through the content
 * resolver, and a local "favourites" SQLite table. getSongs turns an id into one of several
 * loaders. Each loader walks its cursor once, builds a SongDetail per row with an album-art URI
 * made from the album id, closes the cursor and returns the list. querySongs also builds a SQL
 * filter from Settings and then drops ignored or out-of-folder rows in Java. When a song query
 * fails or returns no cursor, the loaders hand back one shared static empty list rather than null.
 */
package us.syvitro.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.AudioColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.syvitro.R;
import us.syvitro.database.FavoritesDatabase;
import us.syvitro.loader.SongCursorLoader;
import us.syvitro.model.SongDetail;
import us.syvitro.model.SongSummary;

public final class MediaQueries {

    private static final long[] emptyLongIds = new long[0];
    /**
     * The one empty list returned by every song loader whose cursor is null; since the same
     * instance goes to all callers, anything added to it would show up in every later empty
     * result.
     */
    private static final List<SongDetail> emptySongs = new ArrayList<>(0);

    /**
     * Shared empty result for getAlbums when its MediaStore query gives no cursor; the same
     * single-instance caveat applies.
     */
    private static final List<SongSummary> emptyAlbums = new ArrayList<>(0);

    private static final List<Object> unusedListD = new ArrayList<>(0);
    private static final List<Object> unusedListE = new ArrayList<>(0);
    private static final List<Object> unusedListF = new ArrayList<>(0);

    /**
     * Reads the first five columns by position, so it relies on SongCursorLoader's cursor holding
     * id, title, artist, album and duration in that order; album and artist ids are looked up by
     * column name instead. Play count is always 0 and the last argument is the row's position in
     * the cursor.
     */
    private static List<SongDetail> loadAllSongs(Context context) {
        Cursor cursor = SongCursorLoader.querySongs(context);
        List<SongDetail> songs;

        if (cursor == null) {
            songs = emptySongs;
        } else {
            // Sized to the row count so the list does not grow while filling.
            songs = new ArrayList<>(cursor.getCount());

            // moveToFirst is false on an empty cursor, which yields a new empty list rather than
            // the shared one.
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    String title = cursor.getString(1);
                    String artistName = cursor.getString(2);
                    String albumName = cursor.getString(3);
                    int duration = cursor.getInt(4);
                    long albumId = cursor.getLong(cursor.getColumnIndex(AudioColumns.ALBUM_ID));
                    long artistId = cursor.getLong(cursor.getColumnIndex(AudioColumns.ARTIST_ID));

                    SongDetail song = new SongDetail(id, title, artistName, albumName, duration, albumId, artistId, 0, cursor.getPosition());

                    Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                    song.setAlbumArtUri(uri.toString());

                    songs.add(song);
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        }

        return songs;
    }

    /**
     * Positions 0, 2, 3, 4 and 6 match queryRatedFavourites' projection (song id, name, album,
     * artist, duration), so reordering that projection breaks this loader. The rows arrive with a
     * rating above 0, highest first.
     */
    private static List<SongDetail> loadRatedSongs(Context context) {
        Cursor cursor = queryRatedFavourites(context);
        List<SongDetail> songs;

        if (cursor != null) {
            songs = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    String title = cursor.getString(2);
                    String artistName = cursor.getString(4);
                    String albumName = cursor.getString(3);
                    int duration = cursor.getInt(6);
                    long albumId = cursor.getLong(cursor.getColumnIndex(AudioColumns.ALBUM_ID));
                    long artistId = cursor.getLong(cursor.getColumnIndex(AudioColumns.ARTIST_ID));

                    SongDetail song = new SongDetail(id, title, artistName, albumName, duration, albumId, artistId, 0, cursor.getPosition());

                    Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                    song.setAlbumArtUri(uri.toString());

                    songs.add(song);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            songs = emptySongs;
        }

        return songs;
    }

    /**
     * Same column positions as the rated loader, over rows from queryRecentFavourites: only songs
     * with a timeplayed above 0, newest first.
     */
    private static List<SongDetail> loadRecentSongs(Context context) {
        Cursor cursor = queryRecentFavourites(context);
        List<SongDetail> songs;

        if (cursor != null) {
            songs = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    String title = cursor.getString(2);
                    String artistName = cursor.getString(4);
                    String albumName = cursor.getString(3);
                    int duration = cursor.getInt(6);
                    long albumId = cursor.getLong(cursor.getColumnIndex(AudioColumns.ALBUM_ID));
                    long artistId = cursor.getLong(cursor.getColumnIndex(AudioColumns.ARTIST_ID));

                    SongDetail song = new SongDetail(id, title, artistName, albumName, duration, albumId, artistId, 0, cursor.getPosition());
                    Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                    song.setAlbumArtUri(uri.toString());

                    songs.add(song);
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        } else {
            songs = emptySongs;
        }

        return songs;
    }

    /**
     * Same column positions as the rated loader, over every favourites row ordered by play count,
     * highest first. The cursor holds a playcount column, yet the SongDetail gets 0.
     */
    private static List<SongDetail> loadMostPlayedSongs(Context context) {
        Cursor cursor = queryMostPlayedFavourites(context);
        List<SongDetail> songs;

        if (cursor != null) {
            songs = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(0);
                    String title = cursor.getString(2);
                    String artistName = cursor.getString(4);
                    String albumName = cursor.getString(3);
                    int duration = cursor.getInt(6);
                    long albumId = cursor.getLong(cursor.getColumnIndex(AudioColumns.ALBUM_ID));
                    long artistId = cursor.getLong(cursor.getColumnIndex(AudioColumns.ARTIST_ID));

                    SongDetail song = new SongDetail(id, title, artistName, albumName, duration, albumId, artistId, 0, cursor.getPosition());

                    Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                    song.setAlbumArtUri(uri.toString());

                    songs.add(song);
                }
                while (cursor.moveToNext());
            }

            cursor.close();
        } else {
            songs = emptySongs;
        }

        return songs;
    }

    // Negative ids select the built-in lists, any other id is a MediaStore playlist.
    public static List<SongDetail> getSongs(Context context, Long id) {
        List<SongDetail> songs;

        // A null id gives the shared empty list.
        if (id == null) {
            songs = emptySongs;
        } else {
            // The id is unboxed for each comparison. Only -1 to -5 pick built-in lists; another
            // negative id such as -6 falls to the last branch and is queried as a playlist id.
            if (id == -1) {
                // Favourites are read by column name, not position, and are the only built-in list
                // that carries the real play count into SongDetail.
                Cursor cursor = queryFavourites(context);
                if (cursor != null) {
                    songs = new ArrayList<>();
                    if (cursor.moveToFirst()) {
                        do {
                            long currentId = cursor.getLong(cursor.getColumnIndexOrThrow("songid"));
                            String title = cursor.getString(cursor.getColumnIndexOrThrow("songname"));
                            String artistName = cursor.getString(cursor.getColumnIndexOrThrow("artistname"));
                            String albumName = cursor.getString(cursor.getColumnIndexOrThrow("albumname"));
                            int duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                            // Album and artist ids are read as int here, while the other loaders
                            // read them as long.
                            int albumId = cursor.getInt(cursor.getColumnIndexOrThrow("album_id"));
                            int artistId = cursor.getInt(cursor.getColumnIndexOrThrow("artist_id"));
                            int playCount = cursor.getInt(cursor.getColumnIndexOrThrow("playcount"));
                            SongDetail song = new SongDetail(currentId, title, artistName, albumName, duration, albumId, artistId, playCount, cursor.getPosition());
                            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
                            song.setAlbumArtUri(uri.toString());
                            songs.add(song);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } else {
                    songs = emptySongs;
                }
            } else if (id == -2) {
                // -2 is every song, -3 most played, -4 recently played and -5 rated.
                songs = loadAllSongs(context);
            } else if (id == -3) {
                songs = loadMostPlayedSongs(context);
            } else if (id == -4) {
                songs = loadRecentSongs(context);
            } else if (id == -5) {
                songs = loadRatedSongs(context);
            } else {
                songs = querySongs(context, id, null, null);
            }
        }

        return songs;
    }

    /**
     * Genre members, with no playlist or folder.
     */
    public static List<SongDetail> getSongsByGenre(Context context, Long genreId) {
        return querySongs(context, null, genreId, null);
    }

    /**
     * Songs directly inside one folder; see the folder check in querySongs.
     */
    public static List<SongDetail> getSongsByPath(Context context, String path) {
        return querySongs(context, null, null, path);
    }

    /**
     * Callers in this class set just one of playlistId, genreId or foldername, or none of them.
     * The selection and its arguments built here reach only the plain media query; the playlist
     * and genre queries pass null, so the short-track, excluded-path and music-only filters do not
     * apply to them, and only the ignore-list check in the loop does.
     */
    private static List<SongDetail> querySongs(Context context, Long playlistId, Long genreId, String foldername) {
        String[] projection = {
                BaseColumns._ID,
                MediaStore.MediaColumns.DISPLAY_NAME,
                AudioColumns.DURATION,
                AudioColumns.ARTIST,
                AudioColumns.TITLE,
                AudioColumns.TRACK,
                AudioColumns.DATA,
                AudioColumns.DATE_ADDED,
                AudioColumns.YEAR,
                AudioColumns.ALBUM,
                AudioColumns.ALBUM_ID,
                AudioColumns.SIZE,
                AudioColumns.MIME_TYPE,
                AudioColumns.ARTIST_ID
        };

        // A null ignore list becomes "" so the contains check below still works.
        String ignored = Settings.getInstance(context).getIgnoredAll(context);
        if (ignored == null) {
            ignored = "";
        }

        String selection = null;

        if (Settings.getInstance(context).getBoolean("hide_short_tracks", false)) {
            // 45000 ms, so tracks shorter than 45 seconds are dropped.
            selection = AudioColumns.DURATION + ">= 45000";
        }

        String sortOrder = Settings.getInstance(context).getString("song_sort_order", MediaStore.Audio.Media.TITLE_KEY);

        // Gives the stored excluded folder patterns, with foldername plus "%" added as the last
        // element when a folder is given, or null when nothing usable is stored, even if a folder
        // is given.
        String[] selectionArgs = Settings.getInstance(context).getExcludedPaths(context, foldername);

        if (selectionArgs != null) {
            StringBuilder generated = new StringBuilder();

            // One placeholder per argument, joined with AND. E.g. excluded "/a/%,/b/%," with
            // folder "/m" gives args ["/a/%", "/b/%", "/m%"] and the clause "_data NOT LIKE ? AND
            // _data NOT LIKE ? AND _data LIKE ?".
            for (int i = 0; i < selectionArgs.length; i++) {
                // The last argument is the folder prefix only when a folder was passed; otherwise
                // every argument is an exclusion.
                if (foldername != null && i == selectionArgs.length - 1) {
                    generated.append(AudioColumns.DATA + " LIKE ? ");
                } else {
                    generated.append(AudioColumns.DATA + " NOT LIKE ? ");
                }

                if (i < selectionArgs.length - 1) {
                    generated.append(" AND ");
                }
            }

            selection = selection == null ? generated.toString() : selection + " AND " + generated.toString();
        } else if (foldername != null) {
            selectionArgs = new String[]{foldername + "%"};
            selection = selection != null ? selection + " AND " + AudioColumns.DATA + " LIKE ? " : AudioColumns.DATA + " LIKE ? ";
            sortOrder = Settings.getInstance(context).getAlbumSongSortOrder();
        }

        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        if (playlistId != null) {
            // Playlists and genres use their own sort settings, replacing the song sort chosen
            // above.
            sortOrder = Settings.getInstance(context).getString("playlist_song_sort_order", MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER);
        } else if (genreId != null) {
            sortOrder = Settings.getInstance(context).getAlbumSongSortOrder();
        }

        // Unless "show_all_audio" is on, only rows the MediaStore flags as music are kept.
        if (!Settings.getInstance(context).getBoolean("show_all_audio", false)) {
            if (selection != null) {
                selection += " AND " + MediaStore.Audio.Media.IS_MUSIC + "=1";
            } else {
                selection = MediaStore.Audio.Media.IS_MUSIC + "=1";
            }
        }

        Cursor cursor;

        if (playlistId != null) {
            // The playlist-members table's _ID is the member row, so AUDIO_ID is also requested to
            // get the song's own id.
            cursor = queryMedia(context, MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId), new String[]{
                    BaseColumns._ID,
                    MediaStore.Audio.Playlists.Members.AUDIO_ID,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    AudioColumns.DURATION,
                    AudioColumns.ARTIST,
                    AudioColumns.TITLE,
                    AudioColumns.TRACK,
                    AudioColumns.DATA,
                    AudioColumns.DATE_ADDED,
                    AudioColumns.YEAR,
                    AudioColumns.ALBUM,
                    AudioColumns.ALBUM_ID,
                    AudioColumns.SIZE,
                    AudioColumns.MIME_TYPE,
                    AudioColumns.ARTIST_ID
            }, null, null, sortOrder);
        } else if (genreId != null) {
            cursor = queryMedia(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId), projection, null, null, sortOrder);
        } else {
            cursor = queryMedia(context, uri, projection, selection, selectionArgs, sortOrder);
        }

        List<SongDetail> songs;

        if (cursor == null) {
            songs = emptySongs;
        } else {
            // For playlists the song id comes from AUDIO_ID, otherwise from _ID.
            int columnIndex = playlistId != null ? cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID) : cursor.getColumnIndex(MediaStore.Audio.Media._ID);

            int artistColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
            int titleColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
            int trackNumberColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TRACK);
            int durationColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
            int folderColumn = cursor.getColumnIndex(AudioColumns.DISPLAY_NAME);

            int pathColumn = cursor.getColumnIndex(AudioColumns.DATA);
            int albumNameColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM);
            int albumIDColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
            int mime = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.MIME_TYPE);
            int size = cursor.getColumnIndex(AudioColumns.SIZE);
            int artistIDColumn = cursor.getColumnIndex(AudioColumns.ARTIST_ID);

            songs = new ArrayList<>(cursor.getCount());

            // A fresh cursor starts before the first row, so moveToNext visits every row,
            // including the first.
            while (cursor.moveToNext()) {
                String path = CursorUtils.getStringOrEmpty(cursor, pathColumn);

                // The ignore list is one string of entries each ended by a comma, so a path is
                // matched whole, between commas, and not as part of another ignored path.
                if (path != null && ("," + ignored).contains("," + path + ",")) {
                    // E.g. ignored "/m/a.mp3,/m/b.mp3," and path "/m/b.mp3": ",/m/a.mp3,/m/b.mp3,"
                    // contains ",/m/b.mp3,", so the song is skipped.
                    continue;
                }

                // The LIKE prefix also matches files in subfolders. Rebuilding the path as folder
                // plus separator plus display name keeps only direct children, compared
                // case-insensitively: folder "/m" and "/m/sub/x.mp3" gives "/m/x.mp3", which
                // differs, so that file is skipped.
                if (foldername != null && path != null) {
                    String folder = foldername + File.separatorChar + cursor.getString(folderColumn);
                    if (!path.equalsIgnoreCase(folder)) {
                        continue;
                    }
                }

                // Besides the raw fields, the song gets a formatted duration, the album-art URI,
                // the track number or 0, the display name, the MIME type and the size as a string.
                SongDetail song = new SongDetail(CursorUtils.getLongOrZero(cursor, columnIndex), cursor.getString(titleColumn), cursor.getString(artistColumn), cursor.getString(albumNameColumn), cursor.getInt(durationColumn), cursor.getLong(albumIDColumn), FormatUtils.formatDuration(cursor.getInt(durationColumn)), cursor.getLong(artistIDColumn), path, ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getLong(albumIDColumn)).toString(), CursorUtils.getIntOrZero(cursor, trackNumberColumn), cursor.getString(folderColumn), cursor.getString(mime), cursor.getString(size), cursor.getPosition());

                songs.add(song);
            }
            cursor.close();
        }

        return songs;
    }

    public static String idFromUri(String uri) {
        return ContentUris.parseId(Uri.parse(uri)) + "";
    }

    /**
     * Only a non-null, non-negative artistId is queried; otherwise the result is null, not the
     * empty list. In that case the artist's album URI is used with projection2, so the selection
     * built below is not applied. SongSummary setters are reused to hold other values: trackNumber
     * holds the album's song count, duration holds the count of this artist's songs on it, and
     * genre holds the album-art URI.
     */
    public static List<SongSummary> getAlbums(Context context, Long artistId) {
        List<SongSummary> albums = null;

        if (artistId != null && artistId >= 0) {
            String sortOrder = Settings.getInstance(context).getString("album_sort_order", MediaStore.Audio.Albums.DEFAULT_SORT_ORDER);

            String selection = null;
            String[] selectionArgs = null;

            if (artistId != null) {
                selectionArgs = new String[]{artistId.toString()};
                selection = AudioColumns.ARTIST_ID + " = ?";
            }

            String[] projection = {
                    BaseColumns._ID,
                    AlbumColumns.ARTIST,
                    AlbumColumns.ALBUM,
                    AlbumColumns.NUMBER_OF_SONGS
            };

            String[] projection2 = {
                    BaseColumns._ID,
                    AlbumColumns.ARTIST,
                    AlbumColumns.ALBUM,
                    AlbumColumns.NUMBER_OF_SONGS,
                    AlbumColumns.FIRST_YEAR,
                    AlbumColumns.NUMBER_OF_SONGS_FOR_ARTIST
            };

            Cursor cursor;

            if (artistId != null) {
                cursor = queryMedia(context, MediaStore.Audio.Artists.Albums.getContentUri("external", artistId), projection2, null, null, sortOrder);
            } else {
                cursor = queryMedia(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, sortOrder);
            }

            if (cursor == null) {
                albums = emptyAlbums;
            } else {
                int albumId = cursor.getColumnIndex(BaseColumns._ID);
                int artistName = cursor.getColumnIndex(AlbumColumns.ARTIST);
                int albumName = cursor.getColumnIndex(AlbumColumns.ALBUM);
                int albumSongCount = cursor.getColumnIndex(AlbumColumns.NUMBER_OF_SONGS);
                int artistSongCount = 0;

                if (null != artistId) {
                    artistSongCount = cursor.getColumnIndex(AlbumColumns.NUMBER_OF_SONGS_FOR_ARTIST);
                }

                albums = new ArrayList<>(cursor.getCount());

                while (cursor.moveToNext()) {
                    String artist = CursorUtils.getStringOrEmpty(cursor, artistName);
                    // A missing artist, or the MediaStore's "<unknown>" in any letter case, is
                    // shown as "Unknown Artist".
                    if (artist == null || artist.equalsIgnoreCase("<unknown>")) {
                        artist = "Unknown Artist";
                    }

                    SongSummary album = new SongSummary(CursorUtils.getLongOrZero(cursor, albumId));
                    album.setArtist(artist);
                    album.setAlbum(CursorUtils.getStringOrEmpty(cursor, albumName));
                    album.setTrackNumber(CursorUtils.getIntOrZero(cursor, albumSongCount));
                    if (artistId != null) {
                        album.setDuration(CursorUtils.getIntOrZero(cursor, artistSongCount));
                    }
                    Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), album.getAlbumId());

                    album.setGenre(uri.toString());

                    albums.add(album);
                }

                cursor.close();
            }
        }

        return albums;
    }

    /**
     * Returns null when the query throws, so callers must check for null.
     */
    public static Cursor queryMedia(Context context, Uri uri, String[] projection, String selection, String[] selectionValues, String sortOrder) {
        return queryResolver(context, context.getContentResolver(), uri, projection, selection, selectionValues, sortOrder);
    }

    /**
     * Any exception yields null. A SecurityException, which the query throws when storage access
     * is not granted, also posts a long toast to the main looper, so it appears even when this
     * runs on a background thread.
     */
    private static Cursor queryResolver(final Context context, ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionValues, String sortOrder) {
        Cursor cursor = null;

        try {
            cursor = resolver.query(uri, projection, selection, selectionValues, sortOrder);
        } catch (SQLException ignored) {
        } catch (SecurityException ignored) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showLongToastResource(context, R.string.storage_permission_message);
                }
            });
        } catch (Exception ignored) {
        }

        return cursor;
    }

    /**
     * Favourites are rows with is_favourite = 1, most played first. songid is also aliased as _id,
     * the column name Android cursor adapters need. Any exception is printed and gives null.
     */
    private static Cursor queryFavourites(Context context) {
        Cursor favoritesCursor = null;
        try {
            FavoritesDatabase favoritesDatabase = FavoritesDatabase.getInstance(context);
            SQLiteDatabase database = favoritesDatabase.getReadableDatabase();
            String tableName = "favourites";
            String[] projection = new String[]{
                    "songid as _id",
                    "songid",
                    "songname",
                    "path",
                    "albumname",
                    "artistname",
                    "playcount",
                    "duration",
                    "album_id",
                    "is_favourite",
                    "artist_id",
                    "rating"
            };

            String selection = "is_favourite = ?";
            String sortOrder = "playcount DESC";
            String[] selectionArgs = new String[]{"1"};
            // groupBy and having are null; this overload has no limit.
            favoritesCursor = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return favoritesCursor;
    }

    /**
     * Rated songs are rows with a rating above 0, highest rating first, with no limit. Errors give
     * null.
     */
    private static Cursor queryRatedFavourites(Context context) {
        Cursor ratedFavoritesCursor = null;

        try {
            FavoritesDatabase favoritesDatabase = FavoritesDatabase.getInstance(context);
            SQLiteDatabase database = favoritesDatabase.getReadableDatabase();
            String tableName = "favourites";

            String[] projection = new String[]{
                    "songid as _id",
                    "songid",
                    "songname",
                    "albumname",
                    "artistname",
                    "playcount",
                    "duration",
                    "album_id",
                    "is_favourite",
                    "artist_id",
                    "path",
                    "rating"
            };

            String selection = "rating > ?";
            String[] selectionArgs = new String[]{"0"};
            String sortOrder = "rating DESC";
            ratedFavoritesCursor = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ratedFavoritesCursor;
    }

    /**
     * No selection, so every favourites row is returned, ordered by play count.
     */
    private static Cursor queryMostPlayedFavourites(Context context) {
        Cursor mostPlayedFavoritesCursor = null;

        try {
            FavoritesDatabase favoritesDatabase = FavoritesDatabase.getInstance(context);
            SQLiteDatabase database = favoritesDatabase.getReadableDatabase();
            String tableName = "favourites";
            String[] projection = new String[]{
                    "songid as _id",
                    "songid",
                    "songname",
                    "albumname",
                    "artistname",
                    "playcount",
                    "duration",
                    "album_id",
                    "is_favourite",
                    "artist_id",
                    "path"
            };

            String sortOrder = "playcount DESC";
            mostPlayedFavoritesCursor = database.query(tableName, projection, null, null, null, null, sortOrder, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mostPlayedFavoritesCursor;
    }

    /**
     * Only rows with a timeplayed above 0, meaning songs that were played, newest first.
     */
    private static Cursor queryRecentFavourites(Context context) {
        Cursor recentFavoritesCursor = null;

        try {
            FavoritesDatabase favoritesDatabase = FavoritesDatabase.getInstance(context);
            SQLiteDatabase database = favoritesDatabase.getReadableDatabase();
            String tableName = "favourites";
            String[] projection = new String[]{
                    "songid as _id",
                    "songid",
                    "songname",
                    "albumname",
                    "artistname",
                    "playcount",
                    "duration",
                    "album_id",
                    "is_favourite",
                    "artist_id",
                    "path",
                    "timeplayed"
            };

            String selection = "timeplayed > ?";
            String[] selectionArgs = new String[]{"0"};
            String sortOrder = "timeplayed DESC";
            recentFavoritesCursor = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recentFavoritesCursor;
    }
}

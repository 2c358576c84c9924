/*
 * Backs media queries in tests with an in-memory SQLite database built in onCreate. A URI with a
 * "file" segment goes to the files table and any other to audio, and the albums view groups audio
 * rows by album_id. Artist and playlist URIs take the id from the segment after "artists" or
 * "playlists" and filter by it, ignoring the caller's selection. openFile writes a new 4x4 black
 * PNG on each call.
 */
package com.rentenix.filemanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's media store for tests (Robolectric.setupContentProvider(MediaProvider.class, "media")):
 * a files table and an audio table, queried with the caller's selection and order; an artist's
 * albums and a playlist's members are the audio rows of that artist or playlist; every album has art.
 */
public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override public boolean onCreate() {
        // A null path gives an in-memory database, so the rows last only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " media_type INTEGER, is_music INTEGER, date_modified INTEGER)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, duration INTEGER,"
                + " album_id INTEGER, artist_id INTEGER, is_music INTEGER, date_added INTEGER, _data TEXT, _display_name TEXT,"
                + " track INTEGER, year INTEGER, _size INTEGER, mime_type TEXT, title_key TEXT, playlist_id INTEGER,"
                + " audio_id INTEGER, play_order INTEGER)");
        // numsongs and numsongs_by_artist both count the rows of the album; under GROUP BY
        // album_id, artist and album are taken from one of its rows.
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, artist, album, artist_id, COUNT(*) AS numsongs,"
                + " MIN(year) AS minyear, COUNT(*) AS numsongs_by_artist FROM audio GROUP BY album_id");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("file") ? "files" : "audio";
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        // The albums of an artist are read from the view and sorted by album id, and the caller's
        // selection, args and sort are not used; for example, /audio/artists/7/albums filters on
        // artist_id=7.
        if (path.contains("artists"))
            return db.query("albums", projection, "artist_id=?", new String[]{path.get(path.indexOf("artists") + 1)}, null, null, "_id");
        if (path.contains("playlists"))
            return db.query("audio", projection, "playlist_id=?", new String[]{path.get(path.indexOf("playlists") + 1)}, null, null, sort);
        return db.query(table(uri), projection, selection, args, null, null, sort);
    }
    @Override public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the given URI; a failed insert yields -1, which is
        // appended as it is.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }
    /** Every album's art is the same small picture. */
    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            File art = File.createTempFile("albumart", ".png");
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", art);
            return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return db.delete(table(uri), s, a); }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}

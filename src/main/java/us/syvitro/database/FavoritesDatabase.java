/*
 * Opens favorites.db through one shared SQLiteOpenHelper that holds a single favourites table. The
 * table stores song details together with play count, last-played time, rating and a favourite
 * flag. onCreate builds the table the first time the database is opened. When the stored version
 * is older than DATABASE_VERSION, onUpgrade drops the table and rebuilds it empty. getInstance
 * lazily creates the one instance from the application context.
 */
package us.syvitro.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class FavoritesDatabase extends SQLiteOpenHelper {

	/**
	 * Set only by getInstance and never cleared, so one helper is shared for the life of the
	 * process.
	 */
	private static FavoritesDatabase instance = null;

	/* Database name */
	private static final String DB_NAME = "favorites.db";

	/* Favourites table name */
	private static final String FAVOURITES = "favourites";

	/* Favourites Table Columns */
	private static final String ID = "songid";
	private static final String SONG_NAME = "songname";
	private static final String ALBUM_NAME = "albumname";
	private static final String ARTIST_NAME = "artistname";
	private static final String PLAY_COUNT = "playcount";
	private static final String DURATION = "duration";
	private static final String DATA = "path";
	private static final String ALBUM_ID = "album_id";
	private static final String ARTIST_ID = "artist_id";
	private static final String DATE_PLAYED = "timeplayed";
	private static final String RATING = "rating";
	private static final String FAVOURITE = "is_favourite";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which deletes every stored
	 * row.
	 */
	private static final int DATABASE_VERSION = 7;

	/* Queries */

	/*
	 * is_favourite marks the favourited songs, it defaults to 0
	 */
	private static final String CREATE_FAVORITES_TABLE = "CREATE TABLE IF NOT EXISTS" + " " + FAVOURITES
            + " (" + ID
            + " LONG NOT NULL," + SONG_NAME + " TEXT NOT NULL,"
            + ALBUM_NAME + " TEXT NOT NULL," + ARTIST_NAME
            + " TEXT NOT NULL," + PLAY_COUNT + " LONG NOT NULL,"
            + DURATION + " LONG NOT NULL," + DATA + " TEXT NOT NULL,"
            + ALBUM_ID + " LONG NOT NULL, " + ARTIST_ID + " LONG NOT NULL, "
            + FAVOURITE + " INTEGER DEFAULT 0, "
            + DATE_PLAYED + " LONG NOT NULL, "
            + RATING + " INTEGER DEFAULT 0);";

	/**
	 * Constructor of <code>FavoritesDatabase</code>
	 * 
	 * @param context
	 *            Context
	 */
	private FavoritesDatabase(final Context context) {
		// A null cursor factory makes SQLite use its default cursors.
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public final void onCreate(final SQLiteDatabase database) {
		// "IF NOT EXISTS" makes this a no-op when the table is already there, so calling it again
		// from onUpgrade is harmless.
		database.execSQL(CREATE_FAVORITES_TABLE);
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase database, final int oldVersion,
			final int newVersion) {
		// Drops the table on every upgrade
		database.execSQL("DROP TABLE IF EXISTS" + " " + FAVOURITES);

		// The table comes back with the current schema but without the rows it held before.
		onCreate(database);
	}

	/**
	 * Method to create a single instance of the class
	 * 
	 * @param context
	 *            Context
	 * @return the shared FavoritesDatabase
	 */
	public synchronized static FavoritesDatabase getInstance(
			final Context context) {

		// The method is synchronized, so two threads calling at once cannot each create a helper.
		if (instance == null) {
			// The application context lives as long as the process, so the singleton does not keep
			// the caller's activity alive.
			instance = new FavoritesDatabase(context.getApplicationContext());
		}

		return instance;
	}

}

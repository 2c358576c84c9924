/*
 * Exercises the music side of the app against a MediaStore content provider registered under the
 * "media" authority and against the favourites database, both filled by the helpers here. The
 * first test checks which songs each query returns, and in what order, by comparing album ids. The
 * two sources give distinct ids: MediaStore rows carry the albumId passed in, and favourites rows
 * carry 100 plus the song id. The artwork tests push URIs through Picasso with the app's request
 * handlers. The online test serves metadata and a PNG from a local HTTP server.
 */
package us.syvitro;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.rentenix.filemanager.MediaProvider;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import us.syvitro.artwork.CombineRequestHandler;
import us.syvitro.artwork.CustomRequestHandler;
import us.syvitro.artwork.EmbeddedRequestHandler;
import us.syvitro.database.FavoritesDatabase;
import us.syvitro.loader.SongCursorLoader;
import us.syvitro.model.SongDetail;
import us.syvitro.model.SongSummary;
import us.syvitro.online.AlbumLookup;
import us.syvitro.online.ArtworkSize;
import us.syvitro.online.MetadataServer;
import us.syvitro.util.ArtworkLoader;
import us.syvitro.util.MediaQueries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Odd songs are in playlist 5; song 2 lies in a subfolder of /music. */
    private void addSong(long id, long albumId, long daysAgo) {
        ContentValues v = new ContentValues();
        v.put("_data", (id == 2 ? "/music/old/" : "/music/") + id + ".mp3"); v.put("_display_name", id + ".mp3");
        // play_order is -id, so song 3 gets -3 and song 1 gets -1.
        v.put("title_key", "song " + id); v.put("audio_id", id); v.put("play_order", -id);
        if (id % 2 == 1) v.put("playlist_id", 5);
        v.put("_id", id); v.put("title", "Song " + id); v.put("artist", "Cher"); v.put("album", "Believe");
        v.put("duration", 200000); v.put("album_id", albumId); v.put("artist_id", 7); v.put("is_music", 1);
        // date_added is in seconds, set daysAgo days of 86400 seconds before now; song 1 with
        // daysAgo 2 gets now minus 172800.
        v.put("date_added", System.currentTimeMillis() / 1000 - daysAgo * 86400);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    private void addFavourite(long id, int favourite, int playCount, long played, int rating) {
        ContentValues v = new ContentValues();
        v.put("songid", id); v.put("songname", "Song " + id); v.put("albumname", "Believe"); v.put("artistname", "Cher");
        v.put("playcount", playCount); v.put("duration", 200000); v.put("path", "/music/" + id + ".mp3");
        // album_id is 100 plus the song id, so favourites rows can be told apart from MediaStore
        // rows in the expected lists; song 3 gives 103.
        v.put("album_id", 100 + id); v.put("artist_id", 7); v.put("is_favourite", favourite);
        v.put("timeplayed", played); v.put("rating", rating);
        FavoritesDatabase.getInstance(context).getWritableDatabase().insert("favourites", null, v);
    }

    /**
     * Reduces a song list to its album ids so a whole result compares as one string.
     */
    private static long[] albumIds(List<SongDetail> songs) {
        long[] ids = new long[songs.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = songs.get(i).getAlbumId();
        return ids;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void songsComeBackFromMediaStoreAndFavourites() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        addSong(1, 11, 2);
        addSong(2, 12, 60); // older than four weeks: not in the recently added list
        addSong(3, 13, 1);
        // Songs 1 and 3 come back with albums 13 then 11, and song 2, at 60 days old, is left out.
        // The loader below must return the same list.
        assertEquals("[13, 11]", Arrays.toString(albumIds(MediaQueries.getSongs(context, -2L))));
        SongCursorLoader recent = new SongCursorLoader(context);
        assertEquals("[13, 11]", Arrays.toString(albumIds((List<SongDetail>) recent.loadInBackground())));
        // Playlist 5 holds the odd songs 1 and 3.
        assertEquals("[13, 11]", Arrays.toString(albumIds(MediaQueries.getSongs(context, 5L))));
        // /music returns songs 1 and 3; song 2 in /music/old is left out.
        assertEquals("[11, 13]", Arrays.toString(albumIds(MediaQueries.getSongsByPath(context, "/music"))));
        // 7 is the artist_id of every song and each song has its own album, so three albums come
        // back, with 12 at index 1.
        List<SongSummary> albums = MediaQueries.getAlbums(context, 7L);
        assertEquals(3, albums.size());
        assertEquals(12, albums.get(1).getAlbumId());

        // Song 1 is a favourite with 3 plays. Song 2 is not a favourite, with 9 plays, played at
        // 500 and rated 4. Song 3 is a favourite with 5 plays, played at 900 and rated 2.
        addFavourite(1, 1, 3, 0, 0);
        addFavourite(2, 0, 9, 500, 4);
        addFavourite(3, 1, 5, 900, 2);
        // The expected lists line up with these rows. [103, 101] holds the two favourite rows, and
        // [102, 103, 101] follows play counts 9, 5, 3. The last two follow timeplayed 900, 500 and
        // rating 4, 2, with song 1's zeros left out.
        assertEquals("[103, 101]", Arrays.toString(albumIds(MediaQueries.getSongs(context, -1L))));
        assertEquals("[102, 103, 101]", Arrays.toString(albumIds(MediaQueries.getSongs(context, -3L))));
        assertEquals("[103, 102]", Arrays.toString(albumIds(MediaQueries.getSongs(context, -4L))));
        assertEquals("[102, 103]", Arrays.toString(albumIds(MediaQueries.getSongs(context, -5L))));

        // Deleting every MediaStore row leaves the recent list empty.
        context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null);
        assertEquals("[]", Arrays.toString(albumIds((List<SongDetail>) recent.loadInBackground())));
    }

    /** Loads the artwork resized, as a caller may, through Picasso and the request handlers, off the main thread. */
    private Bitmap throughPicasso(String uri) throws Exception {
        // A new Picasso each call, with the app's custom, combine and embedded handlers added to
        // the built-in ones.
        Picasso picasso = new Picasso.Builder(context).addRequestHandler(new CustomRequestHandler(context))
                .addRequestHandler(new CombineRequestHandler(context)).addRequestHandler(new EmbeddedRequestHandler(context)).build();
        Bitmap[] result = new Bitmap[1];
        // Picasso's get() refuses to run on the main thread, so the load runs on its own thread
        // and join waits for it. An error thrown there does not reach the test, so result stays
        // null and the caller's assertNotNull fails.
        Thread load = new Thread(() -> {
            try {
                result[0] = picasso.load(uri).resize(8, 8).get();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        load.start();
        load.join();
        return result[0];
    }

    @Test
    public void artworkIsComposedFromTheRequestedIds() throws Exception {
        // Song 1, with album 11 and path /music/1.mp3, is the row matching the values written into
        // the embedded URI.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        addSong(1, 11, 2);
        assertNotNull(throughPicasso("combine:2;7"));
        assertNotNull(throughPicasso("embedded:0;11;/music/1.mp3"));
        // The embedded handler logs the album id and the path that it hands on.
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("path");
        // Only the latest message under the "path" tag is checked.
        assertTrue(logged.get(logged.size() - 1).msg.endsWith(" 11 /music/1.mp3"));
    }

    @Test
    public void missingArtworkIsFetchedThroughTheOnlineLookup() throws Exception {
        int port;
        // A server socket on port 0 gets a free port from the system; it is closed again so the
        // metadata server can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String images = "http://localhost:" + port + "/images/";
        // The metadata server is given two entries, each ending in an image URL on this same
        // server.
        HttpServer server = MetadataServer.start(port, Arrays.asList("Cher;Believe;" + images + "believe.png", "Cher;;" + images + "cher.png"));
        // Every request under /images/ gets a freshly encoded 4x4 PNG with status 200 and its
        // exact length.
        server.createContext("/images/", exchange -> {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected Wi-Fi network as the active one.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try {
            // Without a server setting nothing is looked up.
            assertNull(ArtworkLoader.loadArtwork(context, "0;2;content://media/external/audio/albumart/11;cher;believe"));
            // From here on, the lookup has a server URL on the local port.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("artwork_server_url", "http://localhost:" + port + "/2.0/").commit();

            assertNotNull(throughPicasso("custom:0;2;content://media/external/audio/albumart/11;cher;believe"));
            assertNotNull(ArtworkLoader.loadArtwork(context, "0;3;content://media/external/audio/artists/7;Cher"));
            // A lookup for Unknown Album still finds no artwork.
            assertNull(ArtworkLoader.loadArtwork(context, "0;2;content://media/external/audio/albumart/12;Cher;Unknown Album"));
            // The lowercase "believe" still returns the URL listed with "Believe".
            assertEquals(images + "believe.png", AlbumLookup.getInfo(context, "Cher", "believe").getImageUrl(ArtworkSize.EXTRALARGE));
        } finally {
            // The finally block stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}

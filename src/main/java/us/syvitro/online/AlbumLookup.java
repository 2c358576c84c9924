package us.syvitro.online;

import android.content.Context;

import org.json.JSONObject;

/**
 * An album of an artist with its images, as the metadata server knows it.
 */
public final class AlbumLookup extends ArtworkUrls {

    private AlbumLookup(JSONObject album) {
        super(album);
    }

    /**
     * The album with its images (album.getinfo); null when the server does not know it.
     */
    public static AlbumLookup getInfo(Context context, String artist, String album) {
        JSONObject json = ArtworkUrls.call(context, "album.getinfo", "artist", artist, "album", album);
        JSONObject item = json == null ? null : json.optJSONObject("album");
        return item == null ? null : new AlbumLookup(item);
    }
}

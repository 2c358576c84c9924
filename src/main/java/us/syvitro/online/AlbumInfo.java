package us.syvitro.online;

import android.content.Context;

import org.json.JSONObject;

/**
 * An artist as the metadata server knows it: its corrected name and its images.
 */
public final class AlbumInfo extends ArtworkUrls {

    private final String name;

    private AlbumInfo(JSONObject artist) {
        super(artist);
        name = artist.optString("name");
    }

    public String getName() {
        return name;
    }

    /**
     * The server's spelling of the artist name (artist.getcorrection); null when it has none.
     */
    public static AlbumInfo getCorrection(Context context, String artist) {
        JSONObject json = ArtworkUrls.call(context, "artist.getcorrection", "artist", artist);
        JSONObject correction = json == null ? null : json.optJSONObject("corrections");
        correction = correction == null ? null : correction.optJSONObject("correction");
        correction = correction == null ? null : correction.optJSONObject("artist");
        return correction == null ? null : new AlbumInfo(correction);
    }

    /**
     * The artist with its images (artist.getinfo); null when the server does not know it.
     */
    public static AlbumInfo getInfo(Context context, String artist) {
        JSONObject json = ArtworkUrls.call(context, "artist.getinfo", "artist", artist);
        JSONObject item = json == null ? null : json.optJSONObject("artist");
        return item == null ? null : new AlbumInfo(item);
    }
}

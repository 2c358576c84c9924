package us.syvitro.online;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

/**
 * Image URLs by size of an artist or album, and the HTTP+JSON call to the metadata server
 * (Last.fm-style "method" queries). The server's base URL is the "artwork_server_url" setting;
 * without it nothing is looked up.
 */
public abstract class ArtworkUrls {

    private final Map<ArtworkSize, String> images = new EnumMap<>(ArtworkSize.class);

    ArtworkUrls(JSONObject item) {
        JSONArray array = item.optJSONArray("image");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject image = array.optJSONObject(i);
            String url = image == null ? null : image.optString("#text");
            if (!TextUtils.isEmpty(url)) {
                images.put(ArtworkSize.fromName(image.optString("size")), url);
            }
        }
    }

    public String getImageUrl(ArtworkSize size) {
        return images.get(size);
    }

    /**
     * Calls the server with the method and parameters given as name/value pairs; null when no
     * server is set, or on an HTTP error, an I/O error or a body that is not JSON.
     */
    static JSONObject call(Context context, String method, String... params) {
        String base = PreferenceManager.getDefaultSharedPreferences(context).getString("artwork_server_url", null);
        if (TextUtils.isEmpty(base)) return null;
        Uri.Builder builder = Uri.parse(base).buildUpon().appendQueryParameter("method", method);
        for (int i = 0; i < params.length; i += 2) {
            builder.appendQueryParameter(params[i], params[i + 1]);
        }
        builder.appendQueryParameter("format", "json");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}

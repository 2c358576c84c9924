/*
 * Loads artwork for Picasso requests whose uri scheme is "custom". Two ArtworkLoader methods are
 * tried in turn, and the "prefer_online" setting decides which goes first. The first non-null
 * bitmap wins, and it is reported as loaded from disk. When both methods return null, load returns
 * null instead of a Result.
 */
package us.syvitro.artwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import us.syvitro.util.ArtworkLoader;
import us.syvitro.util.Settings;

public final class CustomRequestHandler extends RequestHandler {

    private Context context;

    public CustomRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public final boolean canHandleRequest(Request data) {
        return "custom".equals(data.uri.getScheme());
    }

    @Override
    public final Result load(Request data, int networkPolicy) throws IOException {
        // The whole uri text, including the "custom:" scheme, is passed to both loaders as the
        // path.
        String path = data.uri.toString();
        Log.e("path", data.uri.toString());
        Bitmap b;
        // The setting defaults to false, so loadCustomArtwork is tried first unless it has been
        // turned on.
        if(Settings.getInstance(context).getBoolean("prefer_online", false)){
            b = ArtworkLoader.getInstance().loadArtwork(context, path);
            // The second loader runs only when the first produced nothing.
            if (b == null) {
                b = ArtworkLoader.getInstance().loadCustomArtwork(context, path);
            }
        }else{
            b = ArtworkLoader.getInstance().loadCustomArtwork(context, path);
            if (b == null) {
                b = ArtworkLoader.getInstance().loadArtwork(context, path);
            }
        }
        if(b != null){
            return new Result(b, Picasso.LoadedFrom.DISK);
        }else{
            return null;
        }

    }

}

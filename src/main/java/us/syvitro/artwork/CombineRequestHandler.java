/*
 * Loads artwork for Picasso requests whose uri scheme is "combine". The uri text is split on ';'
 * into a kind part and an id part, and the kind decides which ArtworkLoader method builds the
 * bitmap. The bitmap is always a 150dp square. parseId turns a missing or non-numeric id into 0
 * before it is passed on, and the result is reported to Picasso as loaded from disk.
 */
package us.syvitro.artwork;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import us.syvitro.util.ArtworkLoader;

public final class CombineRequestHandler extends RequestHandler {

    private Context context;

    public CombineRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public final boolean canHandleRequest(Request data) {
        return "combine".equals(data.uri.getScheme());
    }

    @Override
    public final Result load(Request data, int networkPolicy) throws IOException {
        Bitmap b;
        // The request's uri, without the options that the request's text adds, is split on ';':
        // the first part picks the kind, and the second is a numeric id.
        String artwork[] = data.uri.toString().replace("combine:","").split(";", -1);
        // split with limit -1 keeps trailing empty parts, so "combine:2;" still yields a second
        // element, an empty string that parseId maps to 0; a uri with no ';' has no second element
        // and indexing it throws.
        artwork[1] = artwork[1].replace("}","").trim();
        // The same pixel value is used for width and height.
        int size = (int)ArtworkLoader.getInstance().dpToPx(context, 150);
        // This is a substring test, so any kind part containing "2" takes this branch, even one
        // that also contains "3".
        if(artwork[0].contains("2")){
            b = ArtworkLoader.getInstance().loadPlaylistArtwork(parseId(artwork[1]), context, size, size);
        }else if(artwork[0].contains("3")){
            b = ArtworkLoader.getInstance().loadByIds(parseId(artwork[1]),-1, context, size, size);
        }else{
            b = ArtworkLoader.getInstance().loadByIds(-1, parseId(artwork[1]), context, size, size);
        }
        return new Result(b, Picasso.LoadedFrom.DISK);
    }

    /**
     * For example "42" gives 42, while null, "" or "abc" give 0.
     */
    private static long parseId(String string) {
        long id = 0;
        if (string == null) return id;
        try {
            id = Long.parseLong(string);
        } catch (NumberFormatException ex) {
            return id;
        }
        return id;
    }
}

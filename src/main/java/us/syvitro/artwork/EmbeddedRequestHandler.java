package us.syvitro.artwork;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

import us.syvitro.logger.DebugLog;
import us.syvitro.util.ArtworkLoader;

public final class EmbeddedRequestHandler extends RequestHandler {

    private Context context;

    public EmbeddedRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public final boolean canHandleRequest(Request data) {
        return "embedded".equals(data.uri.getScheme());
    }

    @Override
    public final Result load(Request data, int networkPolicy) throws IOException {
        // The request's uri, without the options that the request's text adds, is split on ';':
        // the second part is a numeric id and the third is a path, which may be empty.
        String artwork[] = data.uri.toString().replace("embedded:","").split(";", -1);
        artwork[2] = artwork[2].replace("}","").trim();
        DebugLog.error("path", data.toString() + " " + artwork[1] + " " + artwork[2]);
        // The parsed id and the third part of the request are handed to loadEmbeddedOrAlbum.
        Bitmap b = ArtworkLoader.getInstance().loadEmbeddedOrAlbum(context, parseId(artwork[1]), artwork[2]);
        return new Result(b, Picasso.LoadedFrom.MEMORY);
    }

    /**
     * A null or unparsable id becomes 0, so a malformed request still loads.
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

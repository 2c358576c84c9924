/*
 * Serves Picasso requests with the "filecustom" scheme by handing the full uri text to
 * ArtworkLoader.loadByMimeType. Whatever bitmap that returns is wrapped in a Result reported as
 * coming from memory.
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

public final class FileRequestHandler extends RequestHandler {

    private Context context;

    public FileRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public final boolean canHandleRequest(Request data) {
        return "filecustom".equals(data.uri.getScheme());
    }

    @Override
    public final Result load(Request data, int networkPolicy) throws IOException {
        String path = data.uri.toString();
        Log.e("path", data.uri.toString());
        // The path keeps its "filecustom:" prefix; no part of the uri is stripped.
        Bitmap b = ArtworkLoader.getInstance().loadByMimeType(context, path);
        return new Result(b, Picasso.LoadedFrom.MEMORY);
    }

}

/*
 * Loads thumbnails into image views through one shared Picasso instance that has extra request
 * handlers for embedded, custom, file and combined artwork. A single ImageLoader is built lazily
 * by getInstance and reads its starting thumbnail and cache settings from Prefs. Later calls to
 * setShowImages and setCacheEnabled change how each load behaves. Every request carries the same
 * tag, so pause and resume act together on all loads started here, and cancel stops the request
 * bound to one view.
 */
package com.rentenix.filemanager.image;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.rentenix.filemanager.imagecache.ImageCache;
import com.rentenix.filemanager.fileops.Prefs;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.Map;
import java.util.WeakHashMap;

import us.syvitro.artwork.CombineRequestHandler;
import us.syvitro.artwork.CustomRequestHandler;
import us.syvitro.artwork.EmbeddedRequestHandler;
import us.syvitro.artwork.FileRequestHandler;
import us.syvitro.util.ThemeColors;

public final class ImageLoader {
  /**
   * Created on the first getInstance call and then reused; both getInstance overloads read and set
   * this same field.
   */
  private static ImageLoader instance;
  /**
   * Static and weakly keyed, so an entry can vanish once its key string is no longer referenced
   * elsewhere; setCacheEnabled(false) empties it for every caller.
   */
  private static final Map<String, Integer> dimensionCache = new WeakHashMap<>();
  private Picasso picasso;
  /**
   * Null while caching is off; built on the first enable and kept across later enables.
   */
  private ImageCache.Config cacheConfig;
  private boolean cacheEnabled = false;
  private boolean unusedFlag = false;
  /**
   * When false, loads show only the default resource and no Picasso request is made.
   */
  private boolean showImages = true;
  private PorterDuffColorFilter colorFilter;

  private ImageLoader(Context context) {
    // The application context is used, so the Picasso instance does not hold on to the activity
    // that was passed in.
    picasso = new Picasso.Builder(context.getApplicationContext())
        .addRequestHandler(new EmbeddedRequestHandler(context))
        .addRequestHandler(new CustomRequestHandler(context))
        .addRequestHandler(new FileRequestHandler(context))
        .addRequestHandler(new CombineRequestHandler(context))
        .build();

    setColorFilter(ThemeColors.getInstance().getAccentColor());
    // Makes this configured instance Picasso's global singleton; Picasso accepts that only once
    // per process, and the constructor runs only while instance is null.
    Picasso.setSingletonInstance(picasso);
    // Reads the stored preference, so a cache config is built at startup only when caching is
    // enabled.
    setCacheEnabled(Prefs.getInstance(context).isCacheEnabled());
    showImages = Prefs.getInstance(context).isShowThumbnail();
  }

  /**
   * With thumbnails on, the default resource shows until the image arrives; on success any color
   * filter on the view is cleared, and onError leaves the view as it is.
   */
  public final void loadImage(final ImageView view, String path, int defaultResource) {
    if (!showImages) view.setImageResource(defaultResource);
    else {
      picasso
          .load(path)
          .tag("picasso_tag")
          .placeholder(defaultResource)
          .into(
              view,
              new Callback() {
                @Override
                public final void onSuccess() {
                  view.clearColorFilter();
                }

                @Override
                public final void onError() {}
              });
    }
  }

  /**
   * The placeholder view always gets the default resource, even with thumbnails off; the target is
   * made visible only when its image loads and set to GONE on error, and it is left untouched when
   * thumbnails are off.
   */
  public final void loadImageWithPlaceholder(
      final ImageView target, String path, ImageView placeholder, int defaultResource) {
    placeholder.setImageResource(defaultResource);
    if (showImages)
      picasso
          .load(path)
          .tag("picasso_tag")
          .into(
              target,
              new Callback() {
                @Override
                public final void onSuccess() {
                  target.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onError() {
                  target.setVisibility(View.GONE);
                }
              });
  }

  public final void setShowImages(boolean value) {
    showImages = value;
  }

  public final void cancel(ImageView view) {
    picasso.cancelRequest(view);
  }

  public static ImageLoader getInstance(AppCompatActivity context) {
    if (instance == null) instance = new ImageLoader(context);
    return instance;
  }

  public static ImageLoader getInstance(Context context) {
    if (instance == null) instance = new ImageLoader(context);
    return instance;
  }

  public final void pause() {
    // Requests paused here wait until resume is called, and resume uses the same tag.
    picasso.pauseTag("picasso_tag");
  }

  public final void resume() {
    picasso.resumeTag("picasso_tag");
  }

  /**
   * Disabling clears the shared dimension map and drops the config; enabling builds a config only
   * if none exists, so repeated enables keep the first one.
   */
  public final void setCacheEnabled(boolean enable) {
    cacheEnabled = enable;
    if (!cacheEnabled) {
      dimensionCache.clear();
      cacheConfig = null;
    } else if (cacheConfig == null) {
      cacheConfig = ImageCache.builder().configure().prepare().apply().build();
    }
  }

  public final void setColorFilter(int color) {
    // MULTIPLY scales each pixel channel by the matching channel of the color; the filter is only
    // stored here.
    colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
  }
}

/*
 * Turns compact, semicolon-separated descriptor strings into Bitmaps for album, artist, playlist,
 * genre, folder, file-browser and APK artwork. loadArtwork reads a disk cache first and, when the
 * network is up, resolves an online image URL through fetchOnlineUrl and getFirstUrl, stores it
 * with downloadToCache and decodes it with decodeSampledFile. loadCustomArtwork and loadByMimeType
 * pick a loader from a type or MIME field. Local art comes from MediaStore album-art URIs via
 * decodeUri, from embedded tags, from EXIF-rotated image files, or from video and APK icons. When
 * a query returns several albums, composeCollage or loadPlaylistArtwork tile up to four covers
 * into a 2x2 grid built by combineHorizontal and combineVertical.
 */
package us.syvitro.util;

import us.syvitro.k.DeviceUtils;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import us.syvitro.util.StorageUtils;
import us.syvitro.online.AlbumInfo;
import us.syvitro.online.AlbumLookup;
import us.syvitro.online.ArtworkSize;
import us.syvitro.online.ArtworkUrls;
import us.syvitro.model.SongDetail;
import us.syvitro.model.SongSummary;

/**
 *
 * This class is used for loading bitmap for art purposes. Basically it has 2 types of art works,
 * 1) Only one type of music. e.g one album, 2) Mixture of all music (such as all album).
 */
@SuppressWarnings("TryFinallyCanBeTryWithResources")
public final class ArtworkLoader {

    /**
     * Shared instance created lazily by getInstance; every loading method is static, so this
     * object holds no state.
     */
    private static ArtworkLoader instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ArtworkLoader getInstance() {
        if (instance == null) {
            instance = new ArtworkLoader();
        }
        return instance;
    }

    /**
     * Turns a descriptor field into an int for the type switches. Text that is not a valid integer
     * gives 0, which matches no case in any caller's switch. A null string gives 2.
     */
    private static int parseIntSafe(final String str) {
        int result = 0x000000;
        try {
            result = str == null ? 2 : Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * Returns 0 for a null string or text that is not a valid long. Callers pass the result on as
     * a MediaStore id.
     */
    private static long parseLongSafe(String str) {
        long result = 0x000000L;
        try {
            if (str != null)
                result = Long.parseLong(str);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     *
     * Loads the artwork from the disk cache, or downloads it into the cache when the device is online
     * and downloading is enabled for that type of artwork.
     */
    public static Bitmap loadArtwork(final Context context, final String artwork) {
        // Field 1 of the descriptor is the artwork type, field 2 a URI whose id names the cache
        // file, and fields 3 and 4 are the id and name passed to the online lookup. Field 0 is
        // never read.
        final String[] urlrec = artwork.split(";");
        Bitmap result = null;
        File artcache = StorageUtils.getDiskCacheDir(context, "PlayerImagesCaches");
        // The cache file name is "<type>_<uri id>", the same pattern downloadToCache writes. A
        // later call therefore finds the file that an earlier download produced.
        final String uriid = MediaQueries.idFromUri(urlrec[2]);
        File artfile = new File(artcache, urlrec[1] + "_" + uriid);
        if (artfile.exists()) {
            // A cached file that no longer decodes is not returned; the code falls through to a
            // fresh download instead.
            result = decodeSampledFile(artfile.toString());
            if (result != null) {
                return result;
            }
        }
        // When offline the method returns null at once and never touches the network. When online
        // but nothing can be fetched, it returns the still-null result.
        if (DeviceUtils.isNetworkAvailable(context)) {
            String url = null;
            // Types 1 and 2 send both the id and the name to the lookup. Type 3 sends only the id.
            // Any other type leaves url null, so nothing is downloaded.
            switch (parseIntSafe(urlrec[1])) {
                case 1:
                    url = fetchOnlineUrl(context, urlrec[3], urlrec[4], parseIntSafe(urlrec[1]));
                    break;
                case 2:
                    url = fetchOnlineUrl(context, urlrec[3], urlrec[4], parseIntSafe(urlrec[1]));
                    break;
                case 3:
                    url = fetchOnlineUrl(context, urlrec[3], null, parseIntSafe(urlrec[1]));
                    break;
            }
            if (url != null) {
                Log.e("url", url);
                final String type = urlrec[1];
                if (url != null) {
                    // The download reuses the field-1 type and the URI id, so it overwrites the
                    // same cache file that was checked above.
                    artfile = downloadToCache(context, url, uriid, type);
                    if (artfile != null) {
                        result = decodeSampledFile(artfile.toString());
                        if (result != null) {
                            return result;
                        }
                    }
                }
            }

            return result;
        }
        return null;
    }
    /**
     * Tries the sizes from largest to smallest and returns the first URL the lookup result has, or
     * null if it has none.
     */
    private static String getFirstUrl(ArtworkUrls urls) {
        ArtworkSize[] sizes = {ArtworkSize.EXTRALARGE, ArtworkSize.LARGE, ArtworkSize.MEDIUM, ArtworkSize.SMALL, ArtworkSize.UNKNOWN};
        for (ArtworkSize size : sizes) {
            String url = urls.getImageUrl(size);
            if (url != null) return url;
        }
        return null;
    }
    /**
     * Only types 2 and 3 can produce a URL; any other type returns null. Each branch also needs
     * its required text fields to be non-empty and its download setting to be true, which it is
     * when unset.
     */
    private static String fetchOnlineUrl(Context context, String id, String name, int type) {
        switch (type) {
            case 2: // album
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
                    boolean enabled = Settings.getInstance(context).getBoolean("download_missing_artwork", true);
                    if (enabled) {
                        // The album path runs two lookups in sequence. The first uses the id to
                        // get a name, and the second uses that name with the given name to fetch
                        // the image URLs.
                        AlbumInfo info = AlbumInfo.getCorrection(context, id);
                        if (info != null) {
                            AlbumLookup lookup = AlbumLookup.getInfo(context, info.getName(), name);
                            if (lookup != null) return getFirstUrl(lookup);
                        }
                    }
                }
                break;
            case 3: // artist
                if (!TextUtils.isEmpty(id)) {
                    boolean enabled = Settings.getInstance(context).getBoolean("download_missing_artist_images", true);
                    if (enabled) {
                        AlbumInfo info = AlbumInfo.getInfo(context, id);
                        if (info != null) return getFirstUrl(info);
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Sets the decode divisor from the shorter side of the image, then raises it until the decoded
     * pixel count is at most twice the requested area. Example: a 4000x3000 image with a 1024x1024
     * request starts at round(3000/1024) = 3. Then 12,000,000 / 9 = 1,333,333 is under the cap of
     * 2,097,152, so 3 is returned. An image no larger than the request on both sides keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int requestedWidth, int requestedHeight) {
        int inSampleSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;

        // Reading outWidth and outHeight needs a bounds-only decode to have run first, so every
        // caller sets inJustDecodeBounds before calling this.
        if (height > requestedHeight || width > requestedWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) requestedHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) requestedWidth);
            }

            final float totalPixels = width * height;

            final float totalReqPixelsCap = requestedWidth * requestedHeight * 2;

            // Checks the squared divisor because sampling divides each side, and so the pixel
            // count drops with the square of the divisor.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Download provided url into the app's cache. The cache will use {@link StorageUtils} for it.
     */
    private static File downloadToCache(Context context, String downloadurl, String uniqueid, String type) {
        // A file is returned only after an HTTP 200 response has been copied in full. Any other
        // status or an IOException gives null.
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        try {
            File artcache = StorageUtils.getDiskCacheDir(context, "PlayerImagesCaches");
            // mkdir creates only the last directory level. It is enough when the parent cache
            // directory already exists.
            if (!artcache.exists()) {
                artcache.mkdir();
            }
            File cacheFile = new File(artcache, type+"_"+uniqueid);
            Log.e("filepath",cacheFile.getPath()+"  "+cacheFile.getName());
            URL url = new URL(downloadurl);
            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(urlConnection.getInputStream(), 1024);
                out = new BufferedOutputStream(new FileOutputStream(cacheFile), 1024);
                int read;
                // Copies one byte at a time. The 1 KB buffers on both streams keep this from
                // turning into a system call per byte.
                while ((read = in.read()) != -1) {
                    out.write(read);
                }
                return cacheFile;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection is disconnected and the output stream closed on every path. Closing
            // the stream also flushes the buffered tail of the file.
            if (urlConnection != null) urlConnection.disconnect();
            if (out != null) try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * this is the method for loading browser artwork. This function does internal checking
     * for runtime load a particular type of bitmap. Just pass the string in saved in respective manner.
     */
    public static Bitmap loadByMimeType(Context context, String url) {
        // Field 1 is the file path, field 2 the MIME type and field 3 the thumbnail size type.
        // Only the part of the MIME type before "/" picks the branch.
        String[] urlrec = url.split(";");
        String[] mime_type = urlrec[2].split("/");
        Bitmap result = null;
        switch (mime_type[0]) {
            case "audio":
                if (urlrec.length > 2) {
                    result = loadAudioAlbumArt(context, urlrec[1]);
                }
                break;
            case "image":
                if (urlrec.length > 2) {
                    result = loadImageThumbnail(context, urlrec[1], DeviceUtils.parseThumbnailType(urlrec[3]));
                }
                break;
            // Text files get no artwork, so null is returned for them.
            case "text":
                break;
            case "video":
                // A MINI_KIND thumbnail is tried first. When that fails, the smaller MICRO_KIND is
                // tried as a second chance.
                result = ThumbnailUtils.createVideoThumbnail(urlrec[1], MediaStore.Video.Thumbnails.MINI_KIND);
                if (result == null)
                    result = ThumbnailUtils.createVideoThumbnail(urlrec[1], MediaStore.Video.Thumbnails.MICRO_KIND);
                break;
        }
        // This check runs after the switch, so an APK icon replaces whatever the MIME-type branch
        // produced.
        if (urlrec[2].equalsIgnoreCase("application/vnd.android.package-archive")) {
            result = loadApkIcon(context, urlrec[1]);
        }
        return result;
    }

    /**
     * Reads the icon from an APK file that is not installed. Returns null if the archive can't be
     * parsed or the icon can't be turned into a bitmap.
     */
    private static Bitmap loadApkIcon(Context context, String url) throws OutOfMemoryError {
        Bitmap result = null;
        final PackageManager pm = context.getPackageManager();
        final PackageInfo info = pm.getPackageArchiveInfo(url, 0);
        if (info != null) {
            // Pointing both source paths at the archive lets loadIcon read resources from that
            // file. Without it, the icon lookup has no path to load the icon from.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                info.applicationInfo.sourceDir = url;
                info.applicationInfo.publicSourceDir = url;
            }
            try {
                final Drawable icon = info.applicationInfo.loadIcon(pm);
                if (icon instanceof BitmapDrawable) {
                    result = ((BitmapDrawable) icon).getBitmap();
                } else {
                    result = Bitmap.createBitmap(icon.getIntrinsicWidth(),
                            icon.getIntrinsicHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(result);
                    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    icon.draw(canvas);
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Decodes a cached file in two passes: first for its size, then sampled to about 1024x1024 so
     * large downloads don't use up memory. Returns null on an out-of-memory error or an
     * undecodable file.
     */
    private static Bitmap decodeSampledFile(String filepath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);

            options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Type 1 asks for a 100dp thumbnail and every other type for 45dp. The decode is sampled to
     * that size and then turned upright using the file's EXIF orientation.
     */
    private static Bitmap loadImageThumbnail(Context context, String url, int type) {
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, options);
            int thumbnailsize = 0;
            if (type == 1) {
                thumbnailsize = (int) dpToPx(context, 100);
            } else {
                thumbnailsize = (int) dpToPx(context, 45);
            }
            options.inSampleSize = calculateInSampleSize(options, thumbnailsize, thumbnailsize);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(url, options);
            int rotation = readExifOrientation(url);
            bitmap = rotateBitmap(bitmap, rotation);
            // When the file can't be decoded directly, the MediaStore row with the same path is
            // looked up and its system MINI_KIND thumbnail is used instead.
            if (bitmap == null) {
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{url}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int image_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), image_id, MediaStore.Images.Thumbnails.MINI_KIND, null);
                    } else {
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during decoding or the query gives a null result instead of
            // propagating.
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns the raw EXIF orientation code, not an angle in degrees. If the file can't be read,
     * it returns 0, and rotateBitmap treats 0 as no change.
     */
    private static int readExifOrientation(String filepath) {
        int rotationAngle = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            rotationAngle = orientation;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotationAngle;
    }

    /**
     * Builds a matrix for the seven EXIF orientations that need a transform and redraws the bitmap
     * through it. A null input gives null, and any other code returns the bitmap unchanged.
     */
    private static Bitmap rotateBitmap(Bitmap bm, int orientation) {
        final Bitmap result;
        if (bm == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                result = bm;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                result = bm;
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                // Scaling x by -1 after a rotation mirrors the rotated image. Each flip-and-rotate
                // orientation is built from that pair of steps.
                matrix.postScale(-1, 1);
                result = bm;
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                result = bm;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                result = bm;
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                result = bm;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                result = bm;
                break;
            default:
                result = bm;
                return result;
        }
        try {
            // The source bitmap is recycled only after the transformed copy exists. On out of
            // memory the catch returns the original, which is still valid because recycle was
            // never reached.
            final Bitmap bmRotated = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            bm.recycle();
            return bmRotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Maps an audio file path to its MediaStore album id and loads that album's artwork. Returns
     * null when the path is not indexed or the query fails.
     */
    private static Bitmap loadAudioAlbumArt(Context context, String url) {
        try {
            Bitmap bitmap = null;
            Cursor search = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.ALBUM_ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{url}, null);
            if (search != null && search.moveToFirst()) {
                long album_id = search.getInt(search.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                // The cursor is closed before the art is loaded, and on the no-row path as well.
                search.close();
                bitmap = loadAlbumArtById(context, album_id);
            } else {
                if (search != null) {
                    search.close();
                }
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * this is the method for loading custom artworks. This function does internal checking
     * for runtime load a particular type of bitmap. Just pass the string in saved in respective manner.
     */
    public static Bitmap loadCustomArtwork(Context context, String urlinfo) {
        // Only strings starting with "custom:" are handled; others return null. Field 1 picks the
        // source: 1 album, 2 a URI, 3 playlist, 4 genre, 5 artist, 6 folder path and 7 video.
        Bitmap result = null;
        if (urlinfo.startsWith("custom:")) {
            String[] urlrec = urlinfo.split(";");
            // makes sure the shared instance exists
            getInstance();
            // Collage tiles are laid out on a 150dp square. On a 480 dpi screen dpToPx gives 3 x
            // 150 = 450 px per side.
            int defaultWidth = (int) dpToPx(context, 150);
            int defaultHeight = (int) dpToPx(context, 150);

            switch (parseIntSafe(urlrec[1])) {
                case 1:
                    // A type-1 string with at least six fields carries the album id in field 2 and
                    // a file path in field 5. With that, embedded tag art is preferred over the
                    // album-art URI.
                    if (urlrec.length > 5) {
                        result = loadEmbeddedOrAlbum(context, parseLongSafe(urlrec[2]), urlrec[5]);
                    } else {
                        result = decodeUri(context, urlrec[2]);
                    }
                    break;
                case 2:
                    result = decodeUri(context, urlrec[2]);
                    break;
                case 3:
                    if (urlrec.length > 2) {
                        result = loadPlaylistArtwork(parseLongSafe(urlrec[2]), context, defaultWidth, defaultHeight);
                    }
                    break;
                case 4:
                    if (urlrec.length > 2) {
                        // Passing -1 for the artist makes loadByIds take the genre query. Type 5
                        // does the reverse by passing -1 for the genre.
                        result = loadByIds(parseLongSafe(urlrec[2]), -1, context, defaultWidth, defaultHeight);
                    }
                    break;
                case 5:
                    if (urlrec.length > 2) {
                        result = loadByIds(-1, parseLongSafe(urlrec[2]), context, defaultWidth, defaultHeight);
                    }
                    break;
                case 6:
                    String place = urlrec[2];
                    if (place != null) {
                        // Songs under the folder path are tiled by album, the same way as for a
                        // genre or an artist.
                        List<SongDetail> albums = MediaQueries.getSongsByPath(context, place);
                        result = composeCollage(albums, context, defaultWidth, defaultHeight);
                    }
                    break;
                case 7:
                    place = urlrec[2];
                    result = ThumbnailUtils.createVideoThumbnail(place, MediaStore.Video.Thumbnails.MINI_KIND);
                    if (result == null)
                        result = ThumbnailUtils.createVideoThumbnail(place, MediaStore.Video.Thumbnails.MINI_KIND);
                    break;
            }
        }
        return result;
    }

    /**
     * A positive genre id selects the genre query. Any other value falls through to the artist
     * query with lartist.
     */
    public static Bitmap loadByIds(long lgenre, long lartist, Context context, int defaultWidth, int defaultHeight) {
        List<SongDetail> albums = null;
        if (lgenre > 0) {
            albums = MediaQueries.getSongsByGenre(context, lgenre);
        } else {
            albums = MediaQueries.getSongs(context, lartist);
        }
        return composeCollage(albums, context, defaultWidth, defaultHeight);
    }

    /**
     * With two or more songs, up to four distinct cover images are gathered and tiled into a grid.
     * A single song gives its album art directly. An empty or null list gives null.
     */
    private static Bitmap composeCollage(List<SongDetail> albums, Context context, int defaultWidth, int defaultHeight) {
        Bitmap result = null;
        if (albums != null) {
            Long lalbumid = -1l;
            int count = albums.size();
            // The array holds min(count, 4) entries. Since each song adds at most one image, the
            // index can't pass the array length.
            if (count > 1) {
                Bitmap[] bitmaparr;
                if (count < 4) {
                    bitmaparr = new Bitmap[count];
                } else {
                    bitmaparr = new Bitmap[4];
                }
                int indexed = 0;
                for (SongDetail artist : albums) {
                    if (indexed < 4) {
                        // Only consecutive songs from the same album are skipped. Songs from one
                        // album spread through the list can fill more than one tile.
                        if (lalbumid != artist.getAlbumId()) {
                            lalbumid = artist.getAlbumId();
                            Bitmap albumartwork = loadAlbumArtById(context, lalbumid);
                            // Albums without art take no slot, so indexed counts usable images
                            // only. If none are found, no case matches and the result stays null.
                            if (albumartwork != null) {
                                bitmaparr[indexed] = albumartwork;
                                indexed = indexed + 1;
                            }
                        }
                    }
                }
                // Two images fill both rows with the same pair. Three reuse the first image in the
                // fourth quadrant. Four fill each quadrant once.
                switch (indexed) {
                    case 1:
                        result = bitmaparr[0];
                        break;
                    case 2:
                        Bitmap top = combineHorizontal(bitmaparr[0], bitmaparr[1], defaultWidth, defaultHeight);
                        Bitmap down = combineHorizontal(bitmaparr[0], bitmaparr[1], defaultWidth, defaultHeight);
                        result = combineVertical(top, down, defaultWidth, defaultHeight);
                        break;
                    case 3:
                        Bitmap top_left = combineHorizontal(bitmaparr[0], bitmaparr[1], defaultWidth, defaultHeight);
                        down = combineHorizontal(bitmaparr[2], bitmaparr[0], defaultWidth, defaultHeight);
                        result = combineVertical(top_left, down, defaultWidth, defaultHeight);
                        break;
                    case 4:
                        top_left = combineHorizontal(bitmaparr[0], bitmaparr[1], defaultWidth, defaultHeight);
                        down = combineHorizontal(bitmaparr[2], bitmaparr[3], defaultWidth, defaultHeight);
                        result = combineVertical(top_left, down, defaultWidth, defaultHeight);
                        break;
                }
            } else {
                if (albums.size() > 0) {
                    result = loadAlbumArtById(context, albums.get(0).getAlbumId());
                }
            }
        }
        return result;
    }

    private static Bitmap loadAlbumArtById(Context context, Long albumid) {
        Uri embeddedartpath = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumid);
        return decodeUri(context, embeddedartpath.toString());
    }

    /**
     * Decodes any content or file URI in RGB_565, which takes two bytes per pixel. Returns null
     * for a null string, an unopenable stream, or any exception or out-of-memory error.
     */
    private static Bitmap decodeUri(Context context, String urlstring) {
        Bitmap result = null;
        if (urlstring != null) {
            Uri uri = Uri.parse(urlstring);
            Log.e("tag",uri.toString());
            InputStream imagestream = null;
            ContentResolver content = context.getContentResolver();
            try {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap.Config config = Bitmap.Config.RGB_565;
                // Dithering and quality-over-speed are turned off only when the high-quality
                // setting is off.
                if (!DeviceUtils.isHighQualityEnabled()) {
                    options.inDither = false;
                    options.inPreferQualityOverSpeed = false;
                }
                options.inPreferredConfig = config;
                imagestream = content.openInputStream(uri);
                if (imagestream != null) {
                    result = BitmapFactory.decodeStream(imagestream, null, options);
                    imagestream.close();
                    if (result != null) {
                        // Some decodes report a null config. Those results are copied into a
                        // mutable RGB_565 bitmap so callers get a known pixel format.
                        if (result.getConfig() == null) {
                            result = result.copy(Bitmap.Config.RGB_565, true);
                        }
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Tiles covers for the playlist's albums by the same rules as composeCollage, except that
     * songs are not skipped when their album id repeats.
     */
    public static Bitmap loadPlaylistArtwork(long playlistId, Context context, int defaultWidth, int defaultHeight) {
        Bitmap result = null;
        Log.e("urlrec", String.valueOf(playlistId));
        List<SongSummary> albums = MediaQueries.getAlbums(context, playlistId);
        if (albums != null) {
            int count = albums.size();
            if (count > 1) {
                Bitmap[] bitmaparr;
                if (count < 4) {
                    bitmaparr = new Bitmap[count];
                } else {
                    bitmaparr = new Bitmap[4];
                }
                int indexed = 0;
                for (SongSummary artist : albums) {
                    if (indexed < 4) {
                        Bitmap albumartwork = loadAlbumArtById(context, artist.getAlbumId());
                        if (albumartwork != null) {
                            bitmaparr[indexed] = albumartwork;
                            indexed = indexed + 1;
                        }
                    }
                }
                switch (indexed) {
                    case 1:
                        result = bitmaparr[0];
                        break;
                    case 2:
                        Bitmap top = combineHorizontal(bitmaparr[0], bitmaparr[1], defaultWidth, defaultHeight);
                        Bitmap down = combineHorizontal(bitmaparr[0], bitmaparr[1], defaultWidth, defaultHeight);
                        result = combineVertical(top, down, defaultWidth, defaultHeight);
                        break;
                    case 3:
                        Bitmap top_left = combineHorizontal(bitmaparr[0], bitmaparr[1], defaultWidth, defaultHeight);
                        down = combineHorizontal(bitmaparr[2], bitmaparr[0], defaultWidth, defaultHeight);
                        result = combineVertical(top_left, down, defaultWidth, defaultHeight);
                        break;
                    case 4:
                        top_left = combineHorizontal(bitmaparr[0], bitmaparr[1], defaultWidth, defaultHeight);
                        down = combineHorizontal(bitmaparr[2], bitmaparr[3], defaultWidth, defaultHeight);
                        result = combineVertical(top_left, down, defaultWidth, defaultHeight);
                        break;
                }
            } else {
                if (albums.size() > 0) {
                    result = loadAlbumArtById(context, albums.get(0).getAlbumId());
                }
            }
        }
        return result;
    }

    /**
     * Scales dp by densityDpi / 160. Example: at 320 dpi, 45dp becomes 2 x 45 = 90 px.
     */
    public static float dpToPx(Context context, float dp) {
        return context.getResources().getDisplayMetrics().densityDpi / 160.0F * dp;
    }

    /**
     * Both inputs are full-size tiles from combineHorizontal, with their images in the top half.
     * The second is drawn at half height, so its image fills the lower half. Because it is drawn
     * after the first, it covers the first's blank lower half.
     */
    private static Bitmap combineVertical(Bitmap top_left, Bitmap down, int defaultWidth, int defaultHeight) {
        Bitmap results = Bitmap.createBitmap(defaultWidth, defaultHeight, Bitmap.Config.RGB_565);
        Canvas comboImage = new Canvas(results);
        comboImage.drawBitmap(top_left, 0f, 0f, null);
        comboImage.drawBitmap(down, 0f, defaultHeight / 2, null);
        return results;
    }

    /**
     * Scales both covers to a quarter-size tile, placing them side by side in the top half of a
     * full-size RGB_565 canvas. The lower half is left for combineVertical to cover. Example: at
     * 450x450 each cover becomes 225x225, with the right one drawn at x = 225.
     */
    private static Bitmap combineHorizontal(Bitmap top_left, Bitmap top_right, int defaultWidth, int defaultHeight) {
        top_left = Bitmap.createScaledBitmap(top_left, defaultWidth / 2, defaultHeight / 2, false);
        top_right = Bitmap.createScaledBitmap(top_right, defaultWidth / 2, defaultHeight / 2, false);

        Bitmap results = Bitmap.createBitmap(defaultWidth, defaultHeight, Bitmap.Config.RGB_565);
        Canvas comboImage = new Canvas(results);
        comboImage.drawBitmap(top_left, 0f, 0f, null);
        comboImage.drawBitmap(top_right, defaultWidth / 2, 0f, null);
        return results;
    }

    /**
     * A null or empty path goes straight to the album-art URI. Otherwise, picture bytes embedded
     * in the file's tags are decoded.
     */
    public static Bitmap loadEmbeddedOrAlbum(Context context, long albumid, String url) {
        try {
            MediaMetadataRetriever rawrec = new MediaMetadataRetriever();
            if (url == null || url.equalsIgnoreCase("")) {
                return loadAlbumArtById(context, albumid);
            }
            rawrec.setDataSource(url);
            byte[] artByte = rawrec.getEmbeddedPicture();
            if (artByte != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(artByte, 0, artByte.length);
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the file has no embedded picture or reading it threw. The MediaStore album
        // art is then used as the fallback.
        return loadAlbumArtById(context, albumid);
    }
}

/*
 * Static Android helpers for API-level checks, screen traits, a network check that honours the
 * "only_on_wifi" setting, lenient number parsing, coloured backgrounds and removable-storage
 * access through the Storage Access Framework. requestWriteAccess shows a dialog and, on
 * confirmation, asks for a document tree with request code 100. The caller keeps the granted tree
 * URI and passes it as sdcardDocumentTreeUri to the document methods. Those methods find the
 * file's storage root, take the path relative to it and walk the tree one segment at a time.
 * getDocumentFile and canWriteFile create missing segments; findDocumentFile only looks them up.
 */
package us.syvitro.k;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.syvitro.R2;
import us.syvitro.util.DialogUtils;
import us.syvitro.util.Settings;

/**
 * Utilities for detecting the OS api version, screen traits and network state of the device,
 * as well as for accessing external storage through document trees.
 */
public final class DeviceUtils {
  /**
   * Public and not final, so a change made by any caller is seen by every later reader.
   */
  public static float defaultDuration = 300f;

//method to provide material colour to views

    public static Drawable createBackground(int color) {
        // From Lollipop on, returns a ripple in the given colour whose mask is a rectangle filled
        // with that colour, keeping the ripple inside the view's bounds; with no content layer
        // nothing shows until the view is touched.
        boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        Drawable ret;
        if (isLollipop) {
            ColorStateList colorStateList = ColorStateList.valueOf(color);

            float[] outerRadius = new float[8];
            Arrays.fill(outerRadius, 3);

            RectShape r = new RectShape();
            ShapeDrawable shapeDrawable = new ShapeDrawable(r);
            shapeDrawable.getPaint().setColor(color);

            ret = new RippleDrawable(colorStateList, null, shapeDrawable);
        } else {
            // States match in the order they are added and the first match wins, so the empty
            // state set, which matches everything, must stay last or it would hide the three
            // coloured states.
            StateListDrawable bg = new StateListDrawable();

            bg.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(color));
            bg.addState(new int[] {android.R.attr.state_focused}, new ColorDrawable(color));
            bg.addState(new int[] {android.R.attr.state_activated}, new ColorDrawable(color));
            bg.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));

            ret = bg;
        }
        return ret;
    }
    public DeviceUtils(){

  }


  /**
   * Whether the Android Version is >= Android 4.1+
   */
  public static final boolean isJellyBean() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }
  public static final boolean isGingerbreadOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
  }

  public static final boolean isHoneycombOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

  public static final boolean isJellyBeanMr2OrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
  }

  public static final boolean isJellyBeanMr1OrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  public static boolean isKitKatOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }
  public static boolean isLollipopOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  public static boolean isSafAvailable() {
    return isLollipopOrLater();
  }

  public static boolean isHighQualityEnabled() {
    return false;
  }

  /**
   * No fallback: null or non-numeric text throws NumberFormatException to the caller.
   */
  public static int parseThumbnailType(String type) {
    return Integer.parseInt(type);
  }

  public static int parseBaseTheme(String theme) {
    // a theme name that is not a number means the light theme
    return 0;
  }

  public static boolean isMarshmallowOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }
  // Prompt user to give access to sd card
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static void requestStorageAccess(AppCompatActivity activity, String rootPath) {
    requestWriteAccess(activity, null, rootPath);
  }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void requestWriteAccess(final AppCompatActivity activity,
                                               final Fragment fragment,
                                               final String rootPath) {
        // The document-tree picker needs Lollipop, so below it the method returns without showing
        // any dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

        // Runs only from the positive button; the receiving onActivityResult must check for
        // request code 100.
        DialogUtils.SimpleCallback performAfterPrompt = new DialogUtils.SimpleCallback() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // Starting from the fragment sends the result to the fragment's
                    // onActivityResult instead of the activity's.
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 100);
                    } else {
                        activity.startActivityForResult(intent, 100);
                    }
                } catch (Exception e) {
                    // A failure to start the picker, such as no app handling the intent, is only
                    // printed, so the caller gets neither a result nor an error.
                    e.printStackTrace();
                }
            }
        };

        // With a finishing activity no dialog is shown and no request is made.
        if (!activity.isFinishing()) {
            final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(R2.string.storage_access_title);
            builder.content(activity.getString(R2.string.storage_access_message, rootPath));
            builder.positiveText(R2.string.storage_access_positive);
            builder.negativeText(R2.string.storage_access_negative);
            builder.onPositive(new PositiveCallback(performAfterPrompt));
            builder.onNegative(new NegativeCallback(performAfterPrompt));
            builder.show();
        }
    }
  public static final boolean isLargeScreen(Context context) {
    // Keeps only the size bits of screenLayout; the size constants rise from small to xlarge, so
    // the >= test accepts both large and xlarge.
    return (context.getResources().getConfiguration().screenLayout  &
        Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  public static final boolean isLandscape(Context context) {
    return context.getResources().getConfiguration().orientation ==
        Configuration.ORIENTATION_LANDSCAPE;
  }

    public static final boolean isNetworkAvailable(Context context) {
      // Also the result for a null context or when there is no active network.
      boolean state = false;

      if (context != null) {
        // An unset preference counts as true. Example: unset preference and active mobile data
        // give false; preference false and any network type that is connected or connecting give
        // true.
        boolean onlyWifi = Settings.getInstance(context).getBoolean("only_on_wifi", true);

        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
          // Wi-Fi is accepted whatever the preference; mobile and all other types need onlyWifi to
          // be false.
          if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            state = netInfo.isConnectedOrConnecting();
          } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (!onlyWifi) {
              state = netInfo.isConnectedOrConnecting();
            }
          } else if (!onlyWifi)
            state = netInfo.isConnectedOrConnecting();
        }
        Log.e("status", "state is" + state);
      }
      return state;
    }

    /**
     * Lists roots of storage volumes other than the primary one. getExternalFilesDirs gives one
     * app directory per volume, null for an unavailable one; each kept entry is cut before
     * "/Android/data", so "/storage/ABCD-1234/Android/data/app/files/external" becomes
     * "/storage/ABCD-1234".
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String[] getExternalStorageDirs(Context context) {
        List<String> results = new ArrayList<>();

        File[] externalDirs = context.getExternalFilesDirs("external");

        for (File file : externalDirs) {
            if (file == null) {
                continue;
            }

            // We don't want files inside the /data folder, so we just truncate the path
            // at "Android" and return the correct mount point.
            if (!file.equals(context.getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("AmazeFileUtils", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        // Canonical form matches the getCanonicalPath value that getStorageRootOf
                        // compares against these prefixes.
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    results.add(path);
                }
            }
        }

        // The result is never empty: with no secondary volume the fixed path "/storage/sdcard1" is
        // the only candidate.
        if (results.isEmpty()) {
            results.add("/storage/sdcard1");
        }

        return results.toArray(new String[]{});
    }


    /**
     * Climbs from f while each parent reports the same total space, taking that as the same
     * volume, and returns the topmost such directory; it stops at the filesystem root, whose
     * parent is null.
     */
    private static String getStorageRoot(File f) {
        final long totalSpace = f.getTotalSpace();
        while (true) {
            final File parent = f.getParentFile();
            if (parent == null || parent.getTotalSpace() != totalSpace) {
                break;
            }
            f = parent;
        }
        return f.getAbsolutePath();
    }

    /**
     * @param context context
     * @return sdcard path or null, if not found
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getSdCardPath(Context context) {
        String[] dirs = getExternalStorageDirs(context);

        for (String dir : dirs) {
            if (dir == null) {
                continue;
            }

            File file = new File(dir);
            String internalRoot = getStorageRoot(file);
            if (internalRoot != null) {
                return dir;
            }
        }
        return null;
    }

    /**
     * Returns the first storage root that is a string prefix of the file's canonical path, or null
     * for a null file, no match or an IOException while canonicalising.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getStorageRootOf(Context context, File file) {
        if (file == null) {
            return null;
        }

        String[] sdCardPaths = getExternalStorageDirs(context);

        try {
            for (String dir : sdCardPaths) {
                String canonicalPath = file.getCanonicalPath();
                if (canonicalPath.startsWith(dir)) {
                    return dir;
                }
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Maps a file onto the granted tree, creating what is missing. Example: root
     * "/storage/ABCD-1234" and file ".../DCIM/a.jpg" give relative path "DCIM/a.jpg"; the walk
     * finds or creates directory "DCIM", then finds or creates "a.jpg" with MIME type "image".
     * Returns null with no matching root, no URI or an IOException.
     */
    private static DocumentFile resolveDocumentFile(File file, boolean isDirectory, Context context, String sdcardDocumentTreeUri) {
        String rootPath = getStorageRootOf(context, file);
        if (rootPath == null) return null;

        boolean isBaseDir;
        String relativePath = null;

        try {
            String fullPath = file.getCanonicalPath();

            if (!rootPath.equals(fullPath)) {
                isBaseDir = false;
                // The +1 skips the separator after the root, so the relative path begins with the
                // first segment name.
                relativePath = fullPath.substring(rootPath.length() + 1);
            } else {
                isBaseDir = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception f) {
            isBaseDir = true;
        }

        Uri base = null;

        if (sdcardDocumentTreeUri != null) base = Uri.parse(sdcardDocumentTreeUri);

        DocumentFile doc = null;
        if (base != null) {
            doc = DocumentFile.fromTreeUri(context, base);
            if (!isBaseDir) {
                final String[] parts = relativePath.split("/");
                for (int i = 0; i < parts.length; i++) {
                    DocumentFile nextDoc = doc.findFile(parts[i]);

                    if (nextDoc == null) {
                        // Every segment before the last is created as a directory; the last one
                        // only when isDirectory is set.
                        if ((i < parts.length - 1) || isDirectory) {
                            nextDoc = doc.createDirectory(parts[i]);
                        } else {
                            nextDoc = doc.createFile("image", parts[i]);
                        }
                    }
                    doc = nextDoc;
                }
            }
        }
        return doc;
    }

    /**
     * Same mapping and creation as resolveDocumentFile, but any exception during the tree walk,
     * such as one following a failed creation, yields null instead of reaching the caller.
     */
    public static DocumentFile getDocumentFile(Context context, File file, boolean isDirectory,  String sdcardDocumentTreeUri) {

        String rootPath = getStorageRootOf(context, file);
        if (rootPath == null) return null;

        boolean isBaseDir;
        String relativePath = null;

        try {
            String fullPath = file.getCanonicalPath();

            if (!rootPath.equals(fullPath)) {
                isBaseDir = false;
                relativePath = fullPath.substring(rootPath.length() + 1);
            } else {
                isBaseDir = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception f) {
            isBaseDir = true;
        }

        Uri base = null;
        DocumentFile doc = null;


        if (sdcardDocumentTreeUri == null) return doc;

        try {
            base = Uri.parse(sdcardDocumentTreeUri);
            doc = DocumentFile.fromTreeUri(context, base);
            if (!isBaseDir) {
                final String[] parts = relativePath.split("\\/");
                for (int i = 0; i < parts.length; i++) {
                    DocumentFile nextDoc = doc.findFile(parts[i]);

                    if (nextDoc == null) {
                        if ((i < parts.length - 1) || isDirectory) {
                            nextDoc = doc.createDirectory(parts[i]);
                        } else {
                            nextDoc = doc.createFile("image", parts[i]);
                        }
                    }
                    doc = nextDoc;
                }
            }
        } catch (Exception e) {
            doc = null;
        }

        return doc;
    }

    public static DocumentFile findDocumentFile(Context context, File file, String sdcardDocumentTreeUri) {

        String rootPath = getStorageRootOf(context, file);
        if (rootPath == null) return null;

        String fullPath;
        try {
            fullPath = file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }

        if (!(fullPath.contains(rootPath))) return null;

        // Math.min keeps the start index in range: when the file is the root itself,
        // rootPath.length() + 1 would pass the end, so the relative path is empty and the tree
        // root is returned.
        String relativePath = fullPath.substring(Math.min(rootPath.length() + 1, fullPath.length()));

        if (sdcardDocumentTreeUri == null) return null;

        Uri base = Uri.parse(sdcardDocumentTreeUri);

        DocumentFile doc = DocumentFile.fromTreeUri(context, base);
        if (relativePath.isEmpty()) return doc;

        for (String pathSegment : relativePath.split("\\/")) {
            doc = doc.findFile(pathSegment);
            if (doc == null) {
                return null;
            }
        }

        return doc;
    }


  /**
   * Returns the status bar height on the device, or 0 if it is not defined.
   */
  public static int getStatusBarHeight(Context context) {
    // getIdentifier gives 0 when the platform defines no such dimension, leaving the result at 0.
    int result = 0;
    int resourceId = context.getResources().
        getIdentifier("status_bar_height", "dimen", "android");

    if (resourceId > 0) {
      result = context.getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }
/**
 * Falls back to 1000 for null or non-numeric text, so "250" gives 250 and "" gives 1000;
 * parseIntDuration and parseLongDuration fall back to 0 instead.
 */
public static int parseDuration(String dur){
    int duration_int;
    try {
        duration_int = Integer.parseInt(dur);
        Log.e("dur",String.valueOf(duration_int));
    }
    catch(NumberFormatException nfe) {
        duration_int=1000;
    }
   return duration_int ;
}
  public static int parseIntDuration(String dur){
    int duration_int;
    try {
      duration_int = Integer.parseInt(dur);
      Log.e("dur",String.valueOf(duration_int));
    }
    catch(NumberFormatException nfe) {
      duration_int=0;
    }
    return duration_int ;
  }
  /**
   * Long.parseLong accepts values past the int range, such as "3000000000".
   */
  public static long parseLongDuration(String dur){
    long duration_int;
    try {
      duration_int = Long.parseLong(dur);
      Log.e("dur",String.valueOf(duration_int));
    }
    catch(NumberFormatException nfe) {
      duration_int=0;
    }
    return duration_int ;
  }

    private static class NegativeCallback implements MaterialDialog.SingleButtonCallback {
        private final DialogUtils.SimpleCallback performAfterPrompt;

        public NegativeCallback(DialogUtils.SimpleCallback performAfterPrompt) {
            this.performAfterPrompt = performAfterPrompt;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {

        }
    }

    /**
     * Runs the stored callback when the positive button is clicked, which starts the document-tree
     * request.
     */
    private static class PositiveCallback implements MaterialDialog.SingleButtonCallback {
        private final DialogUtils.SimpleCallback performAfterPrompt;

        public PositiveCallback(DialogUtils.SimpleCallback performAfterPrompt) {
            this.performAfterPrompt = performAfterPrompt;
        }

        @Override
        public void onClick(MaterialDialog dialog, DialogAction which) {
            performAfterPrompt.run();
        }
    }

    /**
     * Resolves the file in the granted tree, creating missing segments, then renames that document
     * to dest's name; only dest's name is used, and the result is true only when the rename
     * succeeds.
     */
    public static boolean canWriteFile(Context context, boolean isDirectory, File file, File dest, String sdcardDocumentTreeUri) {
        DocumentFile document = resolveDocumentFile(file, isDirectory, context, sdcardDocumentTreeUri);
        return document != null && document.renameTo(dest.getName());
    }
}

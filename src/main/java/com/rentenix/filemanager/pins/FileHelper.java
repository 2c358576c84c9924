package com.rentenix.filemanager.pins;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;

import us.syvitro.k.DeviceUtils;
import us.syvitro.util.ToastUtils;

/**
 * Path checks, storage access grants and name clashes shared by the file operations.
 */
public final class FileHelper {

    public interface FileCallback {
        void onFileReady(File target);
    }

    /** Category names such as "Apps" or "Audio" are not local paths; an empty path is. */
    public static boolean isLocalPath(String path) {
        return TextUtils.isEmpty(path) || path.startsWith("/");
    }

    public static boolean isValidPath(String path) {
        return path != null && path.startsWith("/") && new java.io.File(path).exists();
    }

    /**
     * True for a path on the removable card that cannot be written directly while no document
     * tree grant is stored yet.
     */
    public static boolean needsStorageAccess(AppCompatActivity activity, String path) {
        String sdCard = DeviceUtils.getSdCardPath(activity);
        return DeviceUtils.isLollipopOrLater() && sdCard != null && path != null && path.startsWith(sdCard)
                && !new java.io.File(path).canWrite()
                && Prefs.getInstance(activity).getString("external_sd_uri", null) == null;
    }

    public static boolean needsWriteAccess(AppCompatActivity activity, String path) {
        return needsStorageAccess(activity, path);
    }

    /** Keeps the document tree picked after requestStorageAccess (request code 100). */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void handleActivityResult(AppCompatActivity activity, Intent data, int requestCode) {
        if (requestCode != 100 || data.getData() == null) return;
        Uri treeUri = data.getData();
        activity.getContentResolver().takePersistableUriPermission(treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Prefs.getInstance(activity).putString("external_sd_uri", treeUri.toString());
    }

    public static void showMessage(AppCompatActivity activity, String message) {
        ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
    }

    public static void showError(AppCompatActivity activity, int messageRes, Exception e) {
        ToastUtils.showToast(activity, activity.getString(messageRes), Toast.LENGTH_LONG);
    }

    /** "name.ext" becomes the first free "name (n).ext" in the same folder. */
    public static File getUniqueFile(File file) {
        java.io.File f = file.getFile();
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; f.exists(); i++) f = new java.io.File(f.getParentFile(), base + " (" + i + ")" + ext);
        return new LocalFile(f);
    }

    /** A folder target: kept when free or already a folder, renamed when a file holds the name. */
    public static File resolve(File file) {
        return file.exists() && !file.getFile().isDirectory() ? getUniqueFile(file) : file;
    }

    /** A new file never replaces an existing one: it gets the next free name. */
    public static void prepareFile(AppCompatActivity activity, File file, FileCallback callback) {
        callback.onFileReady(file.exists() ? getUniqueFile(file) : file);
    }
}

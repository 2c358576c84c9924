/*
 * Packs the chosen files and folders into a new zip archive on a background thread. create checks
 * storage access, lets FileHelper.prepareFile settle the target file and shows a progress dialog.
 * It then streams each item through the recursive addToZip into a single ZipOutputStream held in a
 * static field. On success the dialog is dismissed, a list-change broadcast is sent and the
 * callback runs on the UI thread. On failure the partial archive is deleted and an error is shown.
 */
package com.rentenix.filemanager.zip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.pins.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import master.acefile.manager.R;

import us.syvitro.k.DeviceUtils;

public final class ZipCreator {

    /**
     * Shared by create and addToZip, so it must be assigned before addToZip runs; it is set back
     * to null once the archive is closed.
     */
    private static ZipOutputStream zipStream;
    private static ProgressDialog progressDialog;

    /**
     * onSuccess is called on the UI thread, while onFailure is called from the worker thread, so
     * an implementation must switch threads itself before touching views.
     */
    public interface ZipCreatorCallback {
        void onSuccess();
        void onFailure();
    }

    /**
     * Only regular files become entries, and a folder just recurses, so an empty folder adds
     * nothing. path is the folder chain inside the archive, joined with the platform separator.
     * For example, zipping folder "docs" holding "x.txt" calls addToZip(x.txt, "/docs") and yields
     * the entry "/docs/x.txt", while a lone file yields its bare name.
     */
    private static void addToZip(File file, String path) throws IOException {
        final int BUFFER = 20 * 1024;

        if (!file.isDirectory()) {
            byte[] data = new byte[BUFFER];

            try (FileInputStream fi = new FileInputStream(file)) {
                if (path.length() > 0) {
                    zipStream.putNextEntry(new ZipEntry(path + "/" + file.getName()));
                } else {
                    zipStream.putNextEntry(new ZipEntry(file.getName()));
                }

                int count;

                while ((count = fi.read(data)) > 0) {
                    zipStream.write(data, 0, count);
                }
            }

        } else {
            // list() returns null when the folder cannot be read, and such a folder is skipped.
            if (file.list() != null) {
                for (String fileName : file.list()) {
                    addToZip(new File(file.getAbsolutePath() + File.separator + fileName), path + File.separator + file.getName());
                }
            }
        }
    }

    public static void create(final AppCompatActivity activity,
                   final String currentPath,
                   final List<com.rentenix.filemanager.models.files.File> files,
                   final ZipCreatorCallback callback) {
        if (FileHelper.needsStorageAccess(activity, currentPath)) {
            DeviceUtils.requestStorageAccess(activity, currentPath);
            return;
        }
        String defaultPath = Prefs.getInstance(activity).getString("zip_create_path", currentPath);
        // The archive is named after the first item plus ".zip" and placed in the
        // "zip_create_path" preference folder, falling back to currentPath, so files must hold at
        // least one item.
        LocalFile file = new LocalFile(defaultPath, files.get(0).getName() + ".zip");
        // The dialog and the worker start only when prepareFile reports the target through
        // onFileReady, and the archive is written to that returned file.
        FileHelper.prepareFile(activity, file, new FileHelper.FileCallback() {
            @Override
            public void onFileReady(final com.rentenix.filemanager.models.files.File target) {
                progressDialog = ProgressDialog.show(activity, "",
                        activity.getString(R.string.zipping), true, false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileOutputStream outputStream = target.openOutputStream(activity);
                            if (outputStream == null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                    }
                                });
                                if (callback != null) callback.onFailure();
                                return;
                            }

                            zipStream = new ZipOutputStream(outputStream);

                            for (com.rentenix.filemanager.models.files.File file : files) {
                                addToZip(file.getJavaFile(), "");
                            }

                            // Closing writes the zip's central directory; clearing the field keeps
                            // a later call from reusing the closed stream.
                            zipStream.close();
                            zipStream = null;

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();

                                    // Sends "Main1.LIST_CHANGED" so any registered receiver learns
                                    // that the listing has changed.
                                    activity.sendBroadcast(new Intent("Main1.LIST_CHANGED"));

                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }
                            });
                        } catch (final Exception e) {
                            e.printStackTrace();
                            // remove the partly written archive
                            try {
                                if (target.exists()) target.delete(activity);
                                if (zipStream != null) zipStream.close();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) progressDialog.dismiss();
                                    FileHelper.showError(activity, R.string.failed_zip_files, e);
                                }
                            });
                            // Runs on the worker thread, while the error dialog has so far only
                            // been queued for the UI thread.
                            if (callback != null) callback.onFailure();
                        }
                    }
                }).start();
            }
        });
    }
}

/*
 * Unpacks one or more zip archives into a single folder on a background thread while a progress
 * dialog that cannot be cancelled is shown. extract first checks the list and storage access on
 * the caller's thread and picks the target folder. It then loops over the archives and streams
 * each entry; isInsideDirectory decides whether an entry is written at all, and writeEntry copies
 * its bytes. Success or failure is reported back on the UI thread, where the dialog is dismissed.
 */
package com.rentenix.filemanager.zip;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.pins.FileHelper;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import master.acefile.manager.R;

import us.syvitro.k.DeviceUtils;

public final class ZipExtractor {

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links, so a name like
     * "x/../../y" is judged by where it really lands. Adding the separator before the prefix test
     * keeps "/sd/out2" from counting as inside "/sd/out".
     */
    private static boolean isInsideDirectory(String basePath, String path) throws IOException {
        String base = new java.io.File(basePath).getCanonicalPath();
        String target = new java.io.File(path).getCanonicalPath();
        String prefix = base.endsWith(java.io.File.separator) ? base : base + java.io.File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Copies only the entry the stream is currently positioned on, because read returns -1 at the
     * end of that entry rather than at the end of the archive. If no output stream can be opened,
     * the entry's data is left unread and the caller's closeEntry skips it. Closing the buffered
     * stream flushes it and closes the file stream beneath.
     */
    private static void writeEntry(Context context, ZipInputStream zipStream, String path) throws IOException {
        File file = new LocalFile(path);
        FileOutputStream outputStream = file.openOutputStream(context);
        if (null != outputStream) {
            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream)) {
                byte[] bytes = new byte[8192];
                int length;
                while ((length = zipStream.read(bytes)) != -1) {
                    bufferedOutputStream.write(bytes, 0, length);
                }
            }
        }
    }

    /**
     * Returns doing nothing for a null or empty list. When the path needs a storage grant it only
     * requests one, so the caller has to start the extraction again afterwards.
     */
    public static void extract(final AppCompatActivity activity,
                   String currentPath,
                   final List<File> files,
                   final ZipCreator.ZipCreatorCallback callback) {
        if (files == null || files.size() == 0) {
            return;
        } else if (FileHelper.needsStorageAccess(activity, currentPath)) {
            DeviceUtils.requestStorageAccess(activity, currentPath);
            return;
        }

        final ProgressDialog progress = ProgressDialog.show(activity, "",
                activity.getString(R.string.unzipping), true, false);
        String defaultPath = Prefs.getInstance(activity).getString("zip_extract_path", currentPath);
        // The folder is the "zip_extract_path" preference, falling back to currentPath, plus "/"
        // and the first archive's name. For example, "/sdcard/Download" and the name "a" give
        // "/sdcard/Download/a". Every archive in the list is unpacked into this same folder.
        final File target = FileHelper.resolve(new LocalFile(defaultPath + "/" + files.get(0).getName()));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (File file : files) {
                        String archivePath = file.getPath();
                        String dirPath = target.getPath();
                        File directory = FileHelper.resolve(new LocalFile(dirPath));
                        try {
                            // A failure to create the folder is only logged and extraction still
                            // goes on; any later write error surfaces through the outer catch.
                            if (!directory.exists()) {
                                directory.create(activity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        InputStream in = new FileInputStream(archivePath);
                        ZipInputStream zipStream = new ZipInputStream(in);

                        ZipEntry entry = zipStream.getNextEntry();
                        while (entry != null) {
                            String entryPath;
                            // A name that already starts with the separator is appended directly,
                            // so "/out" and "/a.txt" give "/out/a.txt" without a doubled
                            // separator.
                            if (entry.getName().startsWith(java.io.File.separator)) {
                                entryPath = directory.getPath() + entry.getName();
                            } else {
                                entryPath = directory.getPath() + java.io.File.separator + entry.getName();
                            }

                            if (!isInsideDirectory(directory.getPath(), entryPath)) {
                                // entries that resolve outside the target folder are not extracted
                            } else if (!entry.isDirectory()) {
                                // make sure the parent folder exists before writing the file
                                File f = new LocalFile(entryPath).getParentFile();

                                // Errors from creating the parent are only logged, and the loop
                                // still goes on to write the entry.
                                try {
                                    f.create(activity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                writeEntry(activity, zipStream, entryPath);
                            } else {
                                File f = new LocalFile(entryPath);
                                try {
                                    f.create(activity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // closeEntry skips any bytes not read, such as those of a directory
                            // entry or of a file whose output could not be opened, so getNextEntry
                            // starts at the next header.
                            zipStream.closeEntry();
                            entry = zipStream.getNextEntry();
                        }
                        zipStream.close();
                    }

                    // Reached only after every archive has been read without an exception; the
                    // dialog and the callback have to be touched on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            if (callback != null) callback.onSuccess();
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            FileHelper.showError(activity, R.string.failed_unzip_file, e);
                        }
                    });
                }
            }
        }).start();
    }
}

/*
 * Builds a folder-style listing of the contents of a zip archive for one virtual directory inside
 * it. All entries are read once into the static entries cache, using ZipFile when the file is
 * readable and a ZipInputStream otherwise. Later calls reuse that cache until clearCache empties
 * it, so clearCache must run before a different archive is listed. Each call filters the flat
 * entry paths down to the direct children of dirPath and collapses deeper entries into their first
 * folder. addEntry then turns each remaining path into a LocalFile carrying a name, parent path,
 * type and the display details the preferences ask for.
 */
package com.rentenix.filemanager.zip;

import android.content.Context;
import android.util.Log;

import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.models.ListResult;
import com.rentenix.filemanager.models.ZipModel;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.pins.MimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import us.syvitro.util.FormatUtils;

public final class ZipListing {

    // entries of the currently opened archive, read once and reused until cleared
    public static ArrayList<ZipModel> entries = new ArrayList<>();

    /**
     * dirPath is the folder inside the archive without a leading slash; null or blank means the
     * archive root. The cache is filled only when it is empty, so directory is read on the first
     * call after clearCache and ignored afterwards. I/O errors are only logged, and the listing is
     * built from whatever was cached.
     */
    public static ListResult listDirectory(Context ctx, File directory, String dirPath) {
        ArrayList<com.rentenix.filemanager.models.files.File> dirContent = new ArrayList<>();
        int directoryCount = 0, fileCount = 0;

        Log.e("files", "" + directory.getAbsolutePath());

        final boolean showSizes = Prefs.getInstance(ctx).isShowSizes();
        final boolean showLastModified = Prefs.getInstance(ctx).isShowLastModified();
        final boolean showPermissions = Prefs.getInstance(ctx).isShowPermissions();

        File file = new File(directory.getAbsolutePath());

        try {
            if (entries == null || entries.size() == 0) {
                if (file.canRead()) {
                    ZipFile zipFile = new ZipFile(file);
                    Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();

                    while (zipEnum.hasMoreElements()) {
                        ZipEntry item = zipEnum.nextElement();
                        ZipModel model = new ZipModel(item, item.getTime(), item.getSize(), item.isDirectory());
                        entries.add(model);
                    }
                    zipFile.close();
                } else {
                    if (entries == null || entries.size() == 0) {
                        InputStream in = new FileInputStream(file);
                        try (ZipInputStream zipStream = new ZipInputStream(in)) {
                            ZipEntry item;

                            while ((item = zipStream.getNextEntry()) != null) {
                                ZipModel model = new ZipModel(item, item.getTime(), item.getSize(), item.isDirectory());
                                entries.add(model);
                                zipStream.closeEntry();
                            }
                        }
                    }
                }
            }
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }

        // Holds the paths already added in this call, so a folder reached through many entries is
        // listed only once.
        ArrayList<String> tempList = new ArrayList<>();
        Log.e("files count", "" + entries.size());
        for (ZipModel entry : entries) {
            File absoluteFile = new File(entry.getPath());
            String parent = absoluteFile.getParent();
            String path = entry.getPath();
            // A leading slash is removed so the comparisons below work on names like "a/b.txt".
            if (path.startsWith("/")) {
                path = path.substring(1, path.length());
            }
            if (dirPath == null || dirPath.trim().length() == 0) {
                // Worked example at the root: entry "a/b/c.txt" has parent "a/b", so path is cut
                // after its first slash to "a/" and shown once as folder "a". Entries with no
                // parent, like "readme.txt", skip this block and go to the next one unchanged.
                if (parent != null && parent.length() != 0 && !parent.equals("/")) {
                    // nested entry at the root level: show only its top folder
                    int mainIndexOfFirstSlash = path.indexOf("/");
                    path = path.substring(0, mainIndexOfFirstSlash + 1);

                    if (!tempList.contains(path)) {
                        LocalFile f = new LocalFile();

                        addEntry(dirContent, f, path, entry, new ZipEntry(path), showLastModified, showPermissions, showSizes);
                        if (path.endsWith("/")) {
                            directoryCount++;
                        } else {
                            fileCount++;
                        }
                        tempList.add(path);
                    }
                    continue;
                }
                if (!tempList.contains(path)) {
                    LocalFile f = new LocalFile();

                    addEntry(dirContent, f, path, entry, new ZipEntry(path), showLastModified, showPermissions, showSizes);
                    if (entry.isDirectory()) {
                        directoryCount++;
                    } else {
                        fileCount++;
                    }
                    tempList.add(path);
                }
                continue;
            }
            // Direct children match either form of the parent. With dirPath "a", entry "a/b.txt"
            // has parent "a" and is shown as "b.txt". java.io.File drops a trailing slash, so the
            // folder entry "a/b/" also has parent "a" and lands here.
            if (parent != null && (parent.equals(dirPath) || parent.equals("/" + dirPath))) {
                if (!tempList.contains(path)) {
                    LocalFile f = new LocalFile();

                    addEntry(dirContent, f, path, entry, new ZipEntry(path), showLastModified, showPermissions, showSizes);
                    if (entry.isDirectory()) {
                        directoryCount++;
                    } else {
                        fileCount++;
                    }
                    tempList.add(path);
                }
                continue;
            }
            if (path.startsWith(dirPath + "/") && path.length() > dirPath.length() + 1) {
                // deeper entry: show only the first sub folder below dirPath
                String subfilePath = path.substring(dirPath.length() + 1, path.length());
                // Worked example: with dirPath "a" and entry "a/b/c.txt", subfilePath is "b/c.txt"
                // and its first slash is at 1. The cut therefore ends at 1+1+1+1 = 4, giving
                // "a/b/", which is shown as folder "b".
                if (!tempList.contains(path.substring(0, dirPath.length() + 1 + subfilePath.indexOf("/") + 1))) {
                    LocalFile f = new LocalFile();
                    String sub = path.substring(0, dirPath.length() + 1 + subfilePath.indexOf("/") + 1);

                    addEntry(dirContent, f, sub, entry, new ZipEntry(sub), showLastModified, showPermissions, showSizes);
                    if (sub.endsWith("/")) {
                        directoryCount++;
                    } else {
                        fileCount++;
                    }
                    tempList.add(sub);

                }
            }
        }

        return new ListResult(dirContent, fileCount, directoryCount, true);
    }

    /**
     * The parent path keeps everything up to and including the last slash ("" for a root entry such
     * as "readme.txt"), and the name is the last segment once a trailing slash is removed. For
     * example, "a/b/" gives parent "a/b/" and name "b", and "a/b.txt" gives parent "a/" and name
     * "b.txt". The folder check uses ze, which callers build from the shown path, so a trailing
     * slash gives type 0. Other rows get type 3, a MIME type, and a size taken from the real entry.
     */
    private static void addEntry(ArrayList<com.rentenix.filemanager.models.files.File> dirContent, LocalFile f, String entryPath, ZipModel entry, ZipEntry ze, boolean showLastModified, boolean showPermissions, boolean showSizes) {
        int lastSlashIndex = entryPath.lastIndexOf("/");
        Log.e("filesadded", entryPath + " " + lastSlashIndex);
        if (!entryPath.isEmpty()) {
            f.setParentPath(entryPath.substring(0, lastSlashIndex + 1));
            if (entryPath.endsWith("/")) {
                entryPath = entryPath.substring(0, entryPath.lastIndexOf("/"));
                Log.e("filesadded", entryPath + " " + (lastSlashIndex) );
            }
            if (entryPath.contains("/")) {
                f.setName(entryPath.substring(entryPath.lastIndexOf("/") + 1));
            } else {
                // Reached for root entries like "readme.txt" and single-segment folders like "a/"
                // (after stripping, "a"): the whole path is the name.
                f.setName(entryPath);
            }
            if (ze.isDirectory()) {
                f.setType(0);
                // Folder rows get an empty size string rather than a computed total.
                if (showSizes) f.setSize("");
            } else {
                f.setType(3);
                f.setMimeType(MimeUtils.getMimeType(f.getFileName()));
                if (showSizes) {
                    f.setSize(FormatUtils.formatFileSize(entry.getSize()));
                }
            }

            if (showPermissions) f.setPermissions("");

            if (showLastModified) {
                f.setLastModified(FormatUtils.formatDate(entry.getTime()));
            }
            dirContent.add(f);
            Log.e("files added", "" + dirContent.size());
        }
    }

    /**
     * Must be called when leaving an archive or opening another one, because listDirectory reloads
     * the cache only when it is empty.
     */
    public static void clearCache() {
        if (entries != null && entries.size() > 0) {
            entries.clear();
        }
    }
}

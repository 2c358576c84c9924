/*
 * Builds the file lists shown by the browser and reports storage space. loadDirectory lists one
 * folder on disk, or hands zip and rar files to ZipListing. loadPath serves category views either
 * from the installed package list or from a MediaStore query. Both read Prefs to decide which
 * entries are kept, what summary, date and file each carries, and the order given by the stored
 * sorter, and both produce a ListResult with file and folder counts. getStorageInfo and
 * percentUsed read space through java.io.File first and fall back to StatFs when that throws.
 */
package com.rentenix.filemanager.fileops;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.provider.MediaStore;

import com.rentenix.filemanager.zip.ZipListing;
import com.rentenix.filemanager.cache.RecentStore;
import com.rentenix.filemanager.models.ListResult;
import com.rentenix.filemanager.models.files.FileFilter;
import com.rentenix.filemanager.models.files.LocalFile;
import com.rentenix.filemanager.pins.MimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import us.syvitro.k.DeviceUtils;
import us.syvitro.util.FormatUtils;
import us.syvitro.util.MediaQueries;
import us.syvitro.util.Settings;

public final class StorageInfo {
    /**
     * For archives the whole result comes from ZipListing. Otherwise the returned ListResult holds
     * a null list and zero counts when the folder is empty or cannot be listed, so callers must
     * allow for a null list.
     */
    public static com.rentenix.filemanager.models.ListResult loadDirectory(final File fileDir, final String returnTo, Context context) {
        final LocalFile newFile = new LocalFile(fileDir);
        com.rentenix.filemanager.models.ListResult result = null;

        String extension = newFile.getExtension();
        // Only the extensions "zip" and "rar" are treated as archives here. Anything else,
        // including tar or 7z, is read with listFiles like a folder.
        if (extension.equals("zip") || extension.equals("rar")) {
            result = ZipListing.listDirectory(context, fileDir, returnTo);
        } else {
            // Every plain listing clears ZipListing's cache before reading the folder.
            ZipListing.clearCache();
            // listFiles returns null when fileDir is not a readable directory. That case leaves
            // results null below.
            final File[] files = fileDir.listFiles();
            String filterStr = Prefs.getInstance(context).getString("filter", null);
            FileFilter filter = null;
            // With no stored filter every entry passes. The anonymous filter reads the captured
            // filterStr on each call.
            if (filterStr != null) {
                filter = new FileFilter() {
                    @Override
                    public final boolean accept(String mimetype, String extension, boolean isFolder) {
                        boolean returnVal = true;
                        // Folders always pass, whatever the filter says.
                        if (!isFolder) {
                            // Archive mode accepts exactly these five extensions. This set differs
                            // from the list used by the Archives category in loadPath.
                            if (filterStr.equals("archives")) {
                                if (extension.equals("zip") || extension.equals("rar") || extension.equals("tar") ||
                                        extension.equals("tar.gz") || extension.equals("7z")) {
                                    returnVal = true;
                                } else {
                                    returnVal = false;
                                }
                            } else {
                                // Other filters take the form "kind:value". Example: "mime:image"
                                // keeps any file whose MIME type starts with "image", such as
                                // image/png. "ext:pdf", or any first part other than "mime", keeps
                                // only files whose extension is exactly "pdf".
                                String[] splitFilter = filterStr.split(":");
                                if (splitFilter[0].equals("mime")) {
                                    if (mimetype != null && mimetype.startsWith(splitFilter[1]))
                                        returnVal = true;
                                    else
                                        returnVal = false;
                                } else {
                                    if (extension != null && extension.equals(splitFilter[1]))
                                        returnVal = true;
                                    else
                                        returnVal = false;
                                }
                            }
                        }
                        return returnVal;
                    }
                };
            }
            List<com.rentenix.filemanager.models.files.File> results = null;
            int fileCount = 0, folderCount = 0;
            Prefs pref = Prefs.getInstance(context);

            // Excluded folders come from the "ignore" preference file, and null means none are
            // excluded.
            ArrayList<String> excFolders = Prefs.getExcludedFolders(context);

            boolean showSize = Prefs.getInstance(context).isShowSizes();
            boolean showHidden = Prefs.getInstance(context).getBoolean("show_hidden", false);
            boolean showDate = Prefs.getInstance(context).isShowLastModified();
            boolean showPermissions = Prefs.getInstance(context).isShowPermissions();
            boolean showRead = Prefs.getInstance(context).getBoolean("show_read", true);

            if (files != null && files.length > 0) {
                int len = files.length;

                results = new ArrayList<com.rentenix.filemanager.models.files.File>(len);
                for (int i = 0; i < len; i++) {
                    // Hidden entries are kept only when show_hidden is on, which it is not by
                    // default.
                    if (!files[i].isHidden() || showHidden) {
                        // Unreadable entries are skipped only when show_read is off. By default
                        // they are listed.
                        if (!files[i].canRead() && !showRead) {
                            continue;
                        }
                        LocalFile file = new LocalFile(files[i]);
                        boolean isFiltered = false;
                        if (excFolders != null) {
                            for (int j = 0; j < excFolders.size(); j++) {
                                String filePath = file.getPath();
                                // Each entry's full path is compared with every excluded path,
                                // ignoring case. So an excluded "/SDCard/Music" also hides
                                // "/sdcard/music".
                                if (excFolders.get(j).equalsIgnoreCase(filePath)) {
                                    isFiltered = true;
                                    break;
                                }
                            }
                        }
                        if (!isFiltered) {
                            if (files[i].isDirectory()) {
                                folderCount++;
                                // Type 0 marks a folder here, and type 3 marks a file, the same
                                // file code that loadPath and loadInstalledApps use.
                                file.setType(0);
                                if (showSize) {
                                    String[] dir;
                                    if ((dir = files[i].list()) != null) {
                                        // The summary is the direct child count, singular for
                                        // exactly one child. A folder whose list() returns null
                                        // shows "0 Items".
                                        if (dir.length == 1)
                                            file.setSummary(dir.length + " Item"); // summary
                                        else
                                            file.setSummary(dir.length + " Items"); // summary
                                    } else
                                        file.setSummary("0 Items"); // summary
                                }
                            } else {
                                fileCount++;
                                file.setType(3);
                                // The MIME type is derived from the name's extension before the
                                // filter runs, because the filter tests it.
                                file.setMimeType(MimeUtils.getMimeType(MimeUtils.getExtension(file.getName())));
                                // Files rejected by the filter are skipped with continue, so they
                                // never reach results.
                                if (filter != null && !filter.accept(file.getMimeType(), MimeUtils.getExtension(file.getName()), file.isDirectory())) {
                                    continue;
                                }
                                if (showSize) {
                                    file.setSummary(FormatUtils.formatFileSize(files[i].length()));
                                }
                            }
                            // The underlying java.io.File is attached only when permissions are
                            // shown.
                            if (showPermissions) {
                                file.setFile(files[i]);
                            }
                            // The date comes from lastModified, milliseconds since the epoch,
                            // formatted by FormatUtils.
                            if (showDate) {
                                file.setDate(FormatUtils.formatDate(files[i].lastModified()));
                            }
                            results.add(file);
                        }
                    }
                }
            }
            // Sorting runs only when a list was built, using a fresh comparator for the stored
            // sorter index.
            if (results != null) {
                // sort
                final Comparator<com.rentenix.filemanager.models.files.File> sorter = pref.getSorter();
                Collections.sort(results, sorter);
            }
            // Storage figures for fileDir are gathered even when its listing is null or empty.
            result = new com.rentenix.filemanager.models.ListResult(results, fileCount, folderCount, false, getStorageInfo(fileDir));
        }
        return result;
    }

    /**
     * Returns total bytes first and usable bytes second. java.io.File is tried first, and StatFs
     * is read only if that throws.
     */
    private static com.rentenix.filemanager.fragments.ThemedFragment.LongPair getStorageInfo(File fileDir) {
        com.rentenix.filemanager.fragments.ThemedFragment.LongPair info;
        try {
            info = new com.rentenix.filemanager.fragments.ThemedFragment.LongPair(fileDir.getTotalSpace(), fileDir.getUsableSpace());
        } catch (Exception e) {
            e.printStackTrace();
            long free, total;
            String path = fileDir.getAbsolutePath();
            StatFs stats = new StatFs(path);

            // Before API 18, StatFs gives only block counts, so bytes are computed as blocks times
            // block size in long arithmetic. Example: 1,000,000 blocks of 4096 bytes give
            // 4,096,000,000 bytes, which fits in a long but not in an int.
            if (!DeviceUtils.isJellyBeanMr2OrLater()) {
                long blockCount = stats.getBlockCount();
                long size = stats.getBlockSize();
                long availableBlocks = stats.getAvailableBlocks();
                total = blockCount * size;
                free = availableBlocks * size;
            } else {
                free = stats.getAvailableBytes();
                total = stats.getTotalBytes();
            }
            // The pair order is total then free, matching the first constructor call.
            info = new com.rentenix.filemanager.fragments.ThemedFragment.LongPair(total, free);
        }
        return info;
    }

    /**
     * Returns the used share of the volume holding dir as a whole percent, rounded down. Example:
     * total 1000 and free 667 give used 333, which yields 33. Returns -1 when both ways of reading
     * space fail.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static int percentUsed(File dir) {
        long total, free, used, previousUsed;
        total = dir.getTotalSpace();
        free = dir.getUsableSpace();
        used = total - free;

        try {
            // When total is 0, the long division throws ArithmeticException, which sends control
            // to the StatFs fallback.
            return (int) ((used * 100) / total);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                String path = dir.getAbsolutePath();
                StatFs stats = new StatFs(path);
                // Uses the same block-or-byte choice as getStorageInfo. A zero total here throws
                // again and ends in -1.
                if (!DeviceUtils.isJellyBeanMr2OrLater()) {
                    long blockCount = stats.getBlockCount();
                    long size = stats.getBlockSize();
                    long availableBlocks = stats.getAvailableBlocks();
                    total = blockCount * size;
                    free = availableBlocks * size;
                } else {
                    free = stats.getAvailableBytes();
                    total = stats.getTotalBytes();
                }
                previousUsed = total - free;
                return (int) ((previousUsed * 100L) / total);
            } catch (Exception e1) {
                e1.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Lists installed packages that lack the system flag as APK-typed file entries, sorted with
     * the stored sorter. If the package list cannot be read, an empty result is returned instead.
     */
    @SuppressLint("NewApi")
    private static ListResult loadInstalledApps(Context mContext) {
        final PackageManager packageManager;
        List<PackageInfo> applications;
        try {
            packageManager = mContext.getPackageManager();
            applications = packageManager.getInstalledPackages(0);
        } catch (Exception e) {
            e.printStackTrace();
            return new ListResult(new ArrayList<com.rentenix.filemanager.models.files.File>(), 0, 0, false);
        }
        int size = applications.size();
        List<com.rentenix.filemanager.models.files.File> apps = new ArrayList<com.rentenix.filemanager.models.files.File>(size);
        Iterator<PackageInfo> iterator = applications.iterator();

        Date m = new Date();
        long start = m.getTime();
        boolean showSize = Prefs.getInstance(mContext).isShowSizes();
        boolean showDate = Prefs.getInstance(mContext).isShowLastModified();
        Prefs.getInstance(mContext).isShowPermissions();
        // The start and end stamps only feed timing output printed to standard out.
        System.out.println("Start: " + start);
        while (iterator.hasNext()) {
            PackageInfo p = iterator.next();
            // FLAG_SYSTEM is bit 0, so the masked value is 0 or 1, and only packages without that
            // bit are kept.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                LocalFile file = new LocalFile();
                file.setName(p.applicationInfo.loadLabel(packageManager).toString());
                file.setPackageName(p.packageName);
                file.setType(3);
                file.setMimeType("application/vnd.android.package-archive");
                // The source path is the package's public APK location. The size below is read
                // from the file at getPath().
                file.setSourcePath(p.applicationInfo.publicSourceDir);
                if (showSize) {
                    file.setSummary(FormatUtils.formatFileSize(new File(file.getPath()).length()));
                }
                if (showDate) {
                    // lastUpdateTime is the package's last install or update time in milliseconds.
                    file.setDate(FormatUtils.formatDate(p.lastUpdateTime));
                }
                apps.add(file);
            }
        }
        m = new Date();
        long end = m.getTime();
        System.out.println("End: " + end);
        long elapsedTimeInMillis = end - start;
        System.out.println("For - Elapsed time in milliseconds for for: " + elapsedTimeInMillis);
        final Comparator<com.rentenix.filemanager.models.files.File> sorter = Prefs.getInstance(mContext).getSorter();
        Collections.sort(apps, sorter);
        return new ListResult(apps, size, 0, false);
    }

    /**
     * Returns an empty result for a null category and the app list for "Apps". Any other category
     * gets the matching files from MediaStore. The result is null when the recent list is empty or
     * the query yields no cursor, so callers must check for null.
     */
    @SuppressLint("NewApi")
    public static ListResult loadPath(final Context mContext, String categoryName) {
        Uri uri;
        com.rentenix.filemanager.models.ListResult result = null;
        if (categoryName == null) {
            result = new com.rentenix.filemanager.models.ListResult(new ArrayList<com.rentenix.filemanager.models.files.File>(), 0, 0, false);
        } else if (categoryName.equals("Apps")) {
            result = loadInstalledApps(mContext);
        } else {
            // Other categories query the external volume's Files table for the path and display
            // name. Only the path column is read below.
            uri = MediaStore.Files.getContentUri("external");
            String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME};

            // This default selection, rows with no media type, applies to any category name not
            // handled below.
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
            String[] selectionArgs = null;
            boolean returnNull = false;

            switch (categoryName) {
                case "Audio":
                    // Audio keeps only rows that MediaStore flags as music.
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO +
                            " AND " + MediaStore.Audio.AudioColumns.IS_MUSIC + "=1";
                    break;
                case "Recently Used Files":
                    ArrayList<RecentStore.RecentEntry> recentEntries = RecentStore.loadRecentEntries(mContext);
                    selection = "";
                    if (recentEntries.size() == 0) {
                        // returnNull skips the query below and makes the method return null.
                        returnNull = true;
                    } else {
                        // Each recent path gets one "?" placeholder, and the placeholders are
                        // joined with OR. Example: two entries give "_data = ? OR _data = ?" with
                        // args [path1, path2].
                        selectionArgs = new String[recentEntries.size()];
                        for (int i = 0; i < recentEntries.size(); i++) {
                            if (i == recentEntries.size() - 1)
                                selection = selection + MediaStore.Files.FileColumns.DATA + " = ?";
                            else
                                selection = selection + MediaStore.Files.FileColumns.DATA + " = ? OR ";
                            selectionArgs[i] = recentEntries.get(i).getPath();
                        }
                    }
                    break;
                case "Images":
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
                    break;
                case "Videos":
                    selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                    break;
                case "Apks":
                    // The pattern "%apk" matches any path ending in apk, with or without a dot
                    // before it.
                    selection = MediaStore.Files.FileColumns.DATA + " LIKE ?";
                    selectionArgs = new String[]{"%apk"};
                    break;
                case "Recent Files":
                    // DATE_MODIFIED is stored in seconds, so the current time is converted before
                    // one day is subtracted. Files changed in the last 24 hours match.
                    long now = System.currentTimeMillis() / 1000;
                    // one day in seconds
                    long yesterday = now - 86400L;
                    selection = MediaStore.Files.FileColumns.DATE_MODIFIED + ">" + yesterday;
                    break;
                case "Documents":
                    // The patterns are matched with LIKE, where % stands for any text, so "%.pdf"
                    // matches any path ending in .pdf.
                    selection = "";
                    selectionArgs = new String[]{"%.pdf", "%.xml",
                            "%.html", "%.xhtml", "%.asm", "%.text/x-asm",
                            "%.def", "%.in", "%.rc", "%.ppt", "%.xls", "%.csv",
                            "%.list", "%.log", "%.pl", "%.prop",
                            "%.properties", "%.rc", "%.doc", "%.docx", "%.msg",
                            "%.odt", "%.pages", "%.rtf", "%.txt", "%.wpd", "%.wps"};
                    // The loop count 27 and last index 26 must match the array length, or the
                    // placeholders and arguments disagree. Example: three patterns would build
                    // "_data LIKE ? OR _data LIKE ? OR _data LIKE ?".
                    for (int i = 0; i < 27; i++) {
                        if (i == 26)
                            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
                        else
                            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ? OR ";
                    }
                    break;
                case "Archives":
                    selection = "";
                    selectionArgs = new String[]{"%.zip", "%.rar", "%.7z",
                            "%.zipx", "%.war", "%.wim", "%.xar", "%.dar",
                            "%.dmg", "%.iso", "%.s7z", "%.tar",
                            "%.tar.gz"};
                    // The same rule applies here: 13 placeholders for 13 patterns, with no
                    // trailing OR after the last.
                    for (int i = 0; i < 13; i++) {
                        if (i == 12)
                            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ?";
                        else
                            selection = selection + MediaStore.Files.FileColumns.DATA + " LIKE ? OR ";
                    }
                    break;
            }

            Settings.getInstance(mContext);
            // Excluded folders here come from Settings, not from Prefs as in loadDirectory. Null
            // means none are excluded.
            ArrayList<String> excFolders = Settings.getExcludedList(mContext);
            boolean showSize = Prefs.getInstance(mContext).isShowSizes();
            boolean showDate = Prefs.getInstance(mContext).isShowLastModified();
            boolean showPermissions = Prefs.getInstance(mContext).isShowPermissions();

            Cursor cursor = returnNull ? null : MediaQueries.queryMedia(mContext, uri, projection, selection, selectionArgs, null);

            // A null cursor, whether from the query or from returnNull, leaves result null.
            if (cursor != null && !returnNull) {
                List<com.rentenix.filemanager.models.files.File> files = new ArrayList<com.rentenix.filemanager.models.files.File>(cursor.getCount());
                int fileCount = 0;
                LocalFile file = null;
                while (cursor.moveToNext()) {
                    // Column 0 is DATA, the full path, because it is listed first in the
                    // projection. Rows with no path are skipped.
                    String path = cursor.getString(0);
                    if (path != null) {
                        // The parent folder is the text before the last separator, and paths with
                        // no separator are skipped. Example: "/sdcard/DCIM/a.jpg" gives the parent
                        // "/sdcard/DCIM".
                        int index = path.lastIndexOf(java.io.File.separator);
                        if (index >= 0) {
                            String parent = path.substring(0, index);
                            boolean isFiltered = false;
                            if (excFolders != null) {
                                for (int j = 0; j < excFolders.size(); j++) {
                                    // loadDirectory matches an entry's own path, but this matches
                                    // the file's parent folder, ignoring case. Files directly
                                    // inside an excluded folder are dropped, while those in its
                                    // subfolders are kept.
                                    if (excFolders.get(j).equalsIgnoreCase(parent)) {
                                        isFiltered = true;
                                        break;
                                    }
                                }
                            }
                            if (isFiltered) {
                                continue;
                            }
                            java.io.File f = new java.io.File(path);
                            // Only the files added are counted.
                            fileCount++;
                            file = new LocalFile(f);
                            file.setType(3);
                            // Every row becomes a file entry of type 3 with a MIME type from its
                            // extension. No folders appear here, so the folder count passed is 0.
                            file.setMimeType(MimeUtils.getMimeType(MimeUtils.getExtension(f.getName())));
                            if (showSize) {
                                file.setSummary(FormatUtils.formatFileSize(f.length()));
                            }
                            if (showPermissions) {
                                file.setFile(f);
                            }
                            if (showDate) {
                                file.setDate(FormatUtils.formatDate(f.lastModified()));
                            }
                            files.add(file);
                        }
                    }
                }

                // Sorting and closing the cursor share one try. An exception is printed, and the
                // list is still returned as it stands.
                try {
                    // sort
                    final Comparator<com.rentenix.filemanager.models.files.File> sorter = Prefs.getInstance(mContext).getSorter();
                    Collections.sort(files, sorter);
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = new ListResult(files, fileCount, 0, false);
            }
        }
        return result;
    }
}

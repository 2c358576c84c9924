/*
 * Orders listing files by the directory flag, then by the underlying file's modification time.
 */
package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

/**
 * Folders first, then newest first.
 */
public final class DateComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
        // b comes before a, so larger timestamps sort first.
        return Long.compare(b.getFile().lastModified(), a.getFile().lastModified());
    }
}

/*
 * Orders listing files by the directory flag, then by size.
 */
package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

/**
 * Folders first (by name), then largest file first.
 */
public final class SizeComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
        // Two folders are ranked by name, so only files reach the size comparison.
        if (a.isDirectory()) return a.getName().compareToIgnoreCase(b.getName());
        // b before a sorts descending, e.g. 5000 before 20.
        return Long.compare(b.getSize(), a.getSize());
    }
}

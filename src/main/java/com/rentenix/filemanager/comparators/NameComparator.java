/*
 * Orders listing files by the directory flag, then alphabetically.
 */
package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

/**
 * Folders first, then by name ignoring case.
 */
public final class NameComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
        // Ignoring case, "Apple" and "apple" compare as 0.
        return a.getName().compareToIgnoreCase(b.getName());
    }
}

package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;

import java.util.Comparator;

/**
 * Folders first, then by name ignoring case, Z to A.
 */
public final class ReverseNameComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
        return b.getName().compareToIgnoreCase(a.getName());
    }
}

/*
 * Orders listing files by the directory flag, then by extension, then by name.
 */
package com.rentenix.filemanager.comparators;

import com.rentenix.filemanager.models.files.File;
import com.rentenix.filemanager.pins.MimeUtils;

import java.util.Comparator;

/**
 * Folders first, then by extension, then by name.
 */
public final class ExtensionComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        if (a.isDirectory() != b.isDirectory()) return a.isDirectory() ? -1 : 1;
        // Extensions compare as MimeUtils returns them, with String.compareTo; equal extensions
        // fall back to names ignoring case.
        int c = MimeUtils.getExtension(a.getName()).compareTo(MimeUtils.getExtension(b.getName()));
        return c != 0 ? c : a.getName().compareToIgnoreCase(b.getName());
    }
}

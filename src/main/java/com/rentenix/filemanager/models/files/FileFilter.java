package com.rentenix.filemanager.models.files;

/**
 * Decides whether a listed entry is shown.
 */
public interface FileFilter {
    boolean accept(String mimetype, String extension, boolean isFolder);
}

package com.rentenix.filemanager.models.files;

/**
 * Decides which entries a directory listing keeps.
 */
public interface FileFilter {
    boolean accept(String mimetype, String extension, boolean isFolder);
}

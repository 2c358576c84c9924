/*
 * Holds one zip archive entry as fixed values; its path is the entry's name, read once when the
 * object is built.
 */
package com.rentenix.filemanager.models;

import java.util.zip.ZipEntry;

/**
 * One entry of an opened zip archive.
 */
public final class ZipModel {
    private final String path;
    private final long time;
    private final long size;
    private final boolean directory;

    /**
     * The time, size and directory flag come from the caller, not from the entry itself.
     */
    public ZipModel(ZipEntry entry, long time, long size, boolean directory) {
        this.path = entry.getName();
        this.time = time;
        this.size = size;
        this.directory = directory;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    public boolean isDirectory() {
        return directory;
    }
}

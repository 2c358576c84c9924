package com.rentenix.filemanager.models;

import com.rentenix.filemanager.fragments.ThemedFragment;
import com.rentenix.filemanager.models.files.File;

import java.util.List;

/**
 * One folder listing: the entries (null when the folder could not be read), their counts, whether
 * it comes from an archive, and total/usable bytes of the storage when known.
 */
public final class ListResult {
    public final List<File> files;
    public final int fileCount;
    public final int folderCount;
    public final boolean isArchive;
    public final ThemedFragment.LongPair storage;

    public ListResult(List<File> files, int fileCount, int folderCount, boolean isArchive, ThemedFragment.LongPair storage) {
        this.files = files;
        this.fileCount = fileCount;
        this.folderCount = folderCount;
        this.isArchive = isArchive;
        this.storage = storage;
    }

    public ListResult(List<File> files, int fileCount, int folderCount, boolean isArchive) {
        this(files, fileCount, folderCount, isArchive, null);
    }
}

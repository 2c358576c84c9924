/*
 * Extends File with labels that a lister fills in for a device file or an archive entry: mime
 * type, size and date text, permissions, parent path and package name. The constructors resolve
 * the path through java.io.File, so name and type are fixed from the disk when the object is
 * built. create and deleteRecursively act on the disk and report success through a callback or a
 * boolean.
 */
package com.rentenix.filemanager.models.files;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.rentenix.filemanager.pins.MimeUtils;
import com.rentenix.filemanager.tasks.TaskHolder;

import java.io.IOException;

/**
 * A file on the device (or an entry of an opened archive, which has a parent path instead).
 */
public class LocalFile extends File {
    private String mimeType;
    private String summary;
    private String date;
    private String permissions;
    private String parentPath;
    private String packageName;
    // attached only when permissions are shown
    private java.io.File file;

    public LocalFile() {
    }

    public LocalFile(java.io.File file) {
        this.path = file.getAbsolutePath();
        this.name = file.getName();
        // The type is 0 for a folder and 3 otherwise, which includes a path that does not exist,
        // because isDirectory is false for it.
        this.type = file.isDirectory() ? 0 : 3;
    }

    public LocalFile(String path) {
        this(new java.io.File(path));
    }

    public LocalFile(String parent, String name) {
        this(new java.io.File(parent, name));
    }

    public LocalFile(File other) {
        // Only the path is copied; the name and type are read again from the disk, and the labels
        // of other are not kept.
        this(other.getPath());
    }

    public LocalFile getParentFile() {
        return new LocalFile(getFile().getParentFile());
    }

    public String getFileName() {
        return name;
    }

    public String getExtension() {
        return MimeUtils.getExtension(name);
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getSizeLabel() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    // archive entries set the same size label
    public void setSize(String size) {
        this.summary = size;
    }

    public String getDateLabel() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    // archive entries set the same date label
    public void setLastModified(String date) {
        this.date = date;
    }

    public void setFile(java.io.File file) {
        this.file = file;
    }

    /** "drwx" style, from the attached file when there is one. */
    public String getPermissions() {
        // A string set through setPermissions wins. Otherwise an attached file gives four flags;
        // for example, a readable, writable, non-executable file yields "-rw-". With neither, the
        // result is null.
        if (permissions == null && file != null)
            return (file.isDirectory() ? "d" : "-") + (file.canRead() ? "r" : "-")
                    + (file.canWrite() ? "w" : "-") + (file.canExecute() ? "x" : "-");
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    // installed apps point at their APK
    public void setSourcePath(String sourcePath) {
        this.path = sourcePath;
    }

    /** Makes the folder (with parents) or an empty file, then reports through the callback. */
    public void create(AppCompatActivity activity, TaskHolder.TaskCallback callback, boolean isFolder) {
        boolean ok;
        try {
            // mkdirs also creates missing parents; createNewFile fails when the file already
            // exists, and an IOException counts as failure.
            ok = isFolder ? getFile().mkdirs() : getFile().createNewFile();
        } catch (IOException e) {
            ok = false;
        }
        if (ok) callback.onDone();
        else callback.onCancelled();
    }

    public boolean deleteRecursively(Context context) {
        return deleteTree(getFile());
    }

    /**
     * Works depth-first because File.delete cannot remove a folder that still has entries, and
     * listFiles is null for a plain file or an unreadable folder. The result reflects only f
     * itself, so a child that could not be deleted shows up as the folder staying.
     */
    private static boolean deleteTree(java.io.File f) {
        java.io.File[] children = f.listFiles();
        if (children != null)
            for (java.io.File c : children) deleteTree(c);
        return f.delete();
    }
}

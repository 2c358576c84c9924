package com.rentenix.filemanager.models.files;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;

import com.rentenix.filemanager.tasks.TaskHolder;

import java.io.FileOutputStream;

/**
 * A row of a listing: a path with the labels shown for it. Type 0 is a folder and 3 a file.
 */
public abstract class File implements Parcelable {
    protected String name;
    protected String path;
    protected int type;
    protected boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDirectory() {
        return type == 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public java.io.File getFile() {
        return new java.io.File(path);
    }

    public java.io.File getJavaFile() {
        return getFile();
    }

    public long getSize() {
        return getFile().length();
    }

    public boolean exists() {
        return getFile().exists();
    }

    /** Creates the folder and any missing parents. */
    public boolean create(AppCompatActivity activity) {
        return getFile().mkdirs();
    }

    public boolean delete(AppCompatActivity activity) {
        return getFile().delete();
    }

    /** Deletes the file, or the folder with everything in it, and reports the result. */
    public void delete(AppCompatActivity activity, TaskHolder.TaskCallback callback) {
        if (new LocalFile(getFile()).deleteRecursively(activity)) callback.onDone();
        else callback.onCancelled();
    }

    /** Returns null when the file cannot be opened for writing. */
    public FileOutputStream openOutputStream(Context context) {
        try {
            return new FileOutputStream(getFile());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(type);
    }
}

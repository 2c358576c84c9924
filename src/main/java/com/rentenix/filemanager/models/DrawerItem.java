package com.rentenix.filemanager.models;

import com.rentenix.filemanager.models.files.LocalFile;

import java.io.File;

import master.acefile.manager.R;

import org.json.JSONObject;

/**
 * A drawer row: a storage root, a pinned folder or a file category. The path is a folder path, or
 * for a category the name StorageInfo.loadPath lists ("Images", "Audio", ...). The divider flag
 * marks the last row of a section.
 */
public final class DrawerItem {
    private String title;
    private String path;
    private int id;
    private int icon;
    private boolean divider;

    public DrawerItem(String title, String path, int id, int icon) {
        this.title = title;
        this.path = path;
        this.id = id;
        this.icon = icon;
    }

    public DrawerItem(String path, String title, int id, int icon, boolean divider) {
        this(title, path, id, icon);
        this.divider = divider;
    }

    public DrawerItem(File file, String title, int id) {
        this(title, file.getAbsolutePath(), id, R.drawable.ic_folder_light);
    }

    public DrawerItem(LocalFile file, int id) {
        this(file.getName(), file.getPath(), id, R.drawable.ic_folder_light);
    }

    public DrawerItem(LocalFile file, int id, boolean divider) {
        this(file, id);
        this.divider = divider;
    }

    public DrawerItem(JSONObject object) {
        this(object.optString("title"), object.optString("path"), object.optInt("id"), R.drawable.ic_folder_light);
    }

    public DrawerItem(JSONObject object, boolean divider) {
        this(object);
        this.divider = divider;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("title", title);
            object.put("path", path);
            object.put("id", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isDivider() {
        return divider;
    }
}

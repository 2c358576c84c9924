/*
 * Reads the recent-files list, kept as a JSON array string under the "recent" key in the default
 * SharedPreferences. It returns either the raw array or a list of RecentEntry objects in reverse
 * stored order. RecentEntry converts between the app's own File model and a JSON object with
 * "path" and "name" fields.
 */
package com.rentenix.filemanager.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rentenix.filemanager.models.files.File;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecentStore {

  /**
   * Get last accessed file by user as JSON array from SharedPreferences
   *
   * @return array List of accessed files
   */
  public static JSONArray loadRecentJson(Context context) {
    JSONArray array;
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // A missing key gives null, which becomes an empty array below.
    String str = sharedPreferences.getString("recent", null);
    if (str == null) {
      array = new JSONArray();
    } else {
      try {
        array = new JSONArray(str);
      } catch (Exception e) {
        // A malformed stored string is logged and treated as an empty list.
        e.printStackTrace();
        array = new JSONArray();
      }
    }
    return array;
  }

  /**
   * Get last accessed file by user as ArrayList from SharedPreferences
   *
   * @return ArrayList of accessed files
   */
  public static ArrayList<RecentEntry> loadRecentEntries(Context context) {

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    String str = sharedPreferences.getString("recent", null);

    ArrayList<RecentEntry> recentEntries;

    if (str == null) {
      recentEntries = new ArrayList<>();
    } else {
      recentEntries = new ArrayList<>();
      try {
        JSONArray jsonArray = new JSONArray(str);
        // Iterates from the end, so the entry stored last is first in the list.
        for (int i = jsonArray.length() - 1; i >= 0; i--)
          recentEntries.add(new RecentEntry(jsonArray.getJSONObject(i)));
      } catch (Exception e) {
        // A non-object element stops the loop; the entries read before it are still returned.
        e.printStackTrace();
      }
    }
    return recentEntries;
  }

  /**
   * One recent file as path and name; toJson writes the same keys the JSONObject constructor
   * reads.
   */
  public final static class RecentEntry {

    private String path;
    private String name;

    public RecentEntry(File file) {
      // The path comes from the app's File model, not java.io.File, so it is stored as that model
      // reports it.
      this.path = file.getPath();
      this.name = file.getName();
    }

    public RecentEntry(JSONObject object) {
      // optString gives an empty string rather than an exception when a key is absent.
      this.path = object.optString("path");
      this.name = object.optString("name");
    }

    public JSONObject toJson() {
      JSONObject object = new JSONObject();
      try {
        object.put("path", path);
        object.put("name", name);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return object;
    }

    public String getPath() {
      return path;
    }

  }
}

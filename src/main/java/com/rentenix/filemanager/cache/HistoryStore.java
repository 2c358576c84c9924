/*
 * Keeps a list of visited folders as a JSON array string under the "history" key in the default
 * SharedPreferences. To change it, callers take the raw array from loadHistory, build an edited
 * copy (for example with removeAt) and write it back with saveHistory. loadHistoryEntries reads
 * the same key into HistoryEntry objects, newest first. Each stored element is an object with
 * "path" and "name" fields, written by HistoryEntry.toJson and read back by the JSONObject
 * constructor.
 */
package com.rentenix.filemanager.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HistoryStore {

  /**
   * Builds a new array with every element except the one at position and leaves the input
   * untouched. For example, removing 1 from [a,b,c] gives [a,c]; a position outside 0..length-1
   * gives a full copy.
   */
  public static JSONArray removeAt(JSONArray array, int position) {
    JSONArray newarr = new JSONArray();

    try {
      for (int i = 0; i < array.length(); i++) {
        if (i == position) continue;
        newarr.put(array.get(i));
      }
    } catch (Exception e) {
      // If reading an element fails, the elements copied so far are returned.
      e.printStackTrace();
    }

    return newarr;
  }

  public static JSONArray loadHistory(Context context) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // A missing key gives null, which becomes an empty array below.
    String str = sharedPreferences.getString("history", null);
    JSONArray jsonArray;
    if (str == null) {
      jsonArray = new JSONArray();
    } else {
      try {
        jsonArray = new JSONArray(str);
      } catch (Exception e) {
        // A stored string that does not parse as a JSON array also falls back to an empty array
        // instead of throwing.
        e.printStackTrace();
        jsonArray = new JSONArray();
      }
    }
    return jsonArray;
  }

  public static ArrayList<HistoryEntry> loadHistoryEntries(Context context) {

    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    String str = sharedPreferences.getString("history", null);

    ArrayList<HistoryEntry> historyEntries;

    if (str == null) {
      historyEntries = new ArrayList<>();
    } else {
      historyEntries = new ArrayList<>();
      try {
        JSONArray jsonArray = new JSONArray(str);
        // Walks the array backwards so the last-stored entry comes first: stored [a,b,c] gives the
        // list c, b, a.
        for (int i = jsonArray.length() - 1; i >= 0; i--)
          historyEntries.add(new HistoryEntry(jsonArray.getJSONObject(i)));
      } catch (Exception e) {
        // If an element is not an object, parsing stops here and the entries already added are
        // kept.
        e.printStackTrace();
      }
    }
    return historyEntries;
  }

  public static void saveHistory(Context context, JSONArray array) {
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    // Passing null to putString removes the key, so loadHistory afterwards returns an empty array.
    if (array != null)
      sharedPreferences.edit().putString("history", array.toString()).apply();
    else sharedPreferences.edit().putString("history", null).apply();
  }

  /**
   * One history row: a path plus a display name, kept in the same two JSON keys in both directions
   * so entries round-trip.
   */
  public final static class HistoryEntry {

    private String path;
    private String name;

    public HistoryEntry(File file) {
      // The absolute path is stored, so a relative File is resolved against the working directory
      // first.
      this.path = file.getAbsolutePath();
      this.name = file.getName();
    }

    public HistoryEntry(JSONObject object) {
      // optString gives an empty string for a missing key instead of throwing.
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

    public String getName() {
      return name;
    }
  }
}

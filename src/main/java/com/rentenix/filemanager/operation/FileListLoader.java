/*
 * Loads the listing for one folder on a loader background thread. Paths that FileHelper does not
 * treat as local go to StorageInfo.loadPath. Local paths become a File, may be recorded in the
 * browsing history, and are then listed by StorageInfo.loadDirectory with the given name.
 */
package com.rentenix.filemanager.operation;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.rentenix.filemanager.cache.HistoryStore;
import com.rentenix.filemanager.models.ListResult;
import com.rentenix.filemanager.pins.FileHelper;
import com.rentenix.filemanager.fileops.Prefs;
import com.rentenix.filemanager.fileops.StorageInfo;

import java.io.File;

import org.json.JSONArray;

import us.syvitro.loader.CursorLoaderBase;

public final class FileListLoader extends CursorLoaderBase {
  String path;
  String name;

  public FileListLoader(Context context, String path, String name) {
    super(context);
    this.path = path;
    this.name = name;
  }

  @Override
  public final Object loadInBackground() {
    ListResult result;
    if (!FileHelper.isLocalPath(path)) result = StorageInfo.loadPath(getContext(), path);
    else {
      // A null or empty path falls back to the external storage root, so that directory is listed
      // instead.
      File file =
          !TextUtils.isEmpty(path) ? new File(path) : Environment.getExternalStorageDirectory();
      Context context = getContext();
      HistoryStore.HistoryEntry historyEntry = new HistoryStore.HistoryEntry(file);
      // The whole history array is read, the entry is appended with put, and the array is written
      // back, so opening the same folder twice adds two entries.
      if (Prefs.getInstance(context).isTrackHistory()) {
        JSONArray history = HistoryStore.loadHistory(context);
        history.put(historyEntry.toJson());
        HistoryStore.saveHistory(context, history);
      }
      result = StorageInfo.loadDirectory(file, name, getContext());
    }
    return result;
  }
}

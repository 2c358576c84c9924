package com.rentenix.filemanager.operation;

import android.content.Context;

import java.util.ArrayList;

import us.syvitro.loader.CursorLoaderBase;
import us.syvitro.util.Settings;

/**
 * Loads one of two path lists from Settings on a loader thread: the ignored list when mode is 0
 * and the excluded list for any other mode, returning an empty list instead of null.
 */
public final class PathListLoader extends CursorLoaderBase {
  private int mode;

  public PathListLoader(Context context, int mode) {
    super(context);
    this.mode = mode;
  }

  @Override
  public final Object loadInBackground() {
    ArrayList<String> list;
    if (mode == 0) {
      Settings.getInstance(getContext());
      list = Settings.getIgnoredAllList(getContext());
    } else {
      Settings.getInstance(getContext());
      list = Settings.getExcludedList(getContext());
    }
    return list == null ? new ArrayList<>(0) : list;
  }
}

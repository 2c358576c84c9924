/*
 * Remembers, in memory only, a list scroll position per folder path as the first visible index and
 * its top offset. A save replaces any earlier entry for the same path; a lookup returns null
 * before any save or for an unknown path.
 */
package com.rentenix.filemanager.cache;

import android.util.Log;

import java.util.HashMap;

public final class ScrollCache {

  private HashMap<String, ScrollPosition> positions;

  public void savePosition(String path, int index, int top) {
    // The map is created on first save, which is why getPosition checks it for null.
    if (positions == null)
      positions = new HashMap<String, ScrollPosition>();
    Log.e("scroll", path + " " + index + " " + top);
    // Negative indexes are clamped to 0, so a stored index is never below zero.
    if (index < 0)
      index = 0;
    positions.put(path, new ScrollPosition(index, top));
  }

  public ScrollPosition getPosition(String path) {
    if (positions == null) return null;
    Log.e("scrollget", path + " ");
    ScrollPosition position = positions.get(path);
    if (position != null)
      Log.e("scrollget", path + " " + position.index + " " + position.top);
    if (position == null) return null;
    return position;
  }


  /**
   * A non-static inner class, so each position keeps a reference to the cache that created it.
   */
  public final class ScrollPosition {
    public int index;
    public int top;

    public ScrollPosition(int index, int top) {
      this.index = index;
      this.top = top;
    }
  }
}

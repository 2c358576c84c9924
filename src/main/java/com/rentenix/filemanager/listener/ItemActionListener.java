/*
 * Callbacks for a click on an item at a position and for a change in the number of selected items.
 */
package com.rentenix.filemanager.listener;

import android.view.View;

public interface ItemActionListener {
  void onItemClick(View v, int position);

  void onSelectionChanged(int count);
}

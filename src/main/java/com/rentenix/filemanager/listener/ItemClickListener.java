package com.rentenix.filemanager.listener;

import android.view.View;

/**
 * Clicks on a file row; v is the row, its icon or its option button.
 */
public interface ItemClickListener {
  void onItemClick(View v, int position);

  void onItemLongClick(int position);
}

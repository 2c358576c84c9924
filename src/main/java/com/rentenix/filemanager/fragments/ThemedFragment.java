/*
 * Declares a content fragment type holding a nested pair of two long values.
 */
package com.rentenix.filemanager.fragments;

import us.syvitro.fragments.BaseContentFragment;

public final class ThemedFragment extends BaseContentFragment {

    public final static class LongPair {

    long first, second;

    public LongPair(long first, long second) {
      this.first = first;
      this.second = second;
    }
  }

}

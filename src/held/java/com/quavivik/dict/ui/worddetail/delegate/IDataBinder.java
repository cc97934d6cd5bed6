package com.quavivik.dict.ui.worddetail.delegate;

import android.widget.LinearLayout;

import nullability.NotNull;

/**
 * Contract for delegates that build their content into a parent layout supplied by the caller.
 */
public interface IDataBinder {

  /**
   * @param root 父容器
   */
  void getInfo(@NotNull LinearLayout root);

  void refresh();
}

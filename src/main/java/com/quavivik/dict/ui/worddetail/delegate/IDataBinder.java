/*
 * Contract for a delegate that fills a LinearLayout container with its content and can later
 * refresh that content.
 */
package com.quavivik.dict.ui.worddetail.delegate;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

public interface IDataBinder {

  /**
   * @param root 父容器
   */
  void getInfo(@NonNull LinearLayout root);

  void refresh();
}

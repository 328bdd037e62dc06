package com.jaltalor.platform.ui.holder;

import android.content.Context;
import android.view.View;

/**
 * Renders items of type T; createView builds the view once, and bindView then fills it for a given
 * position.
 */
public interface ItemRenderer<T> {

  /**
   * create the view
   * @param context context
   * @return View
   */
  View createView( Context context);

  /**
   * 数据和view绑定
   * @param position 数组的位置
   */
  void bindView( Context context, int position,  T o);
}

/*
 * Base for list items that holds an int sort order, written by setSort and read through
 * Sortable.getSourceSort.
 */
package com.jaltalor.platform.ui.item;

import com.jaltalor.platform.ui.base.adapter.ItemViewType;

public abstract class BaseItem implements Sortable, ItemViewType {

  private int sourceSort;

  @Override
  public int getSourceSort() {
    return sourceSort;
  }

  public void setSort(int sourceSort) {
    this.sourceSort = sourceSort;
  }
}

/*
 * Sortable variant that also lets callers change the source sort order.
 */
package com.jaltalor.platform.ui.item;

public interface MutableSortable extends Sortable {

  void setSourceSort(int order);
}

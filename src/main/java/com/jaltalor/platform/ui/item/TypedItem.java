/*
 * Base for items that wrap one data object and build its CardInfo lazily: the first getInfo call
 * creates it, stores data as extra, runs fillInfo and caches the result. By default fillInfo
 * forwards to bindItem, which does nothing, so subclasses override one of the two.
 */
package com.jaltalor.platform.ui.item;

public abstract class TypedItem<T> extends BaseItem {

  protected final T data;
  private CardInfo cachedInfo;

  public TypedItem(T data) {
    this.data = data;
  }

  public CardInfo getInfo() {
    if (cachedInfo == null) {
      cachedInfo = new CardInfo();
      cachedInfo.setExtra(data);
      fillInfo(cachedInfo, data);
    }
    return cachedInfo;
  }

  protected void fillInfo(CardInfo info, T data) {
    bindItem(info, data);
  }

  /**
   * The name some items give their fillInfo.
   */
  protected void bindItem(CardInfo info, T data) {
  }
}

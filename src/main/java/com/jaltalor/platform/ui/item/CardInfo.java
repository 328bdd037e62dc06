/*
 * Mutable holder for one card's data: an int type, title and subtitle, an ItemTarget and an
 * untyped extra. TypedItem.getInfo creates one per item, puts the wrapped source object in extra
 * and lets the item's fillInfo set the target and play info.
 */
package com.jaltalor.platform.ui.item;

import com.jaltalor.platform.page.ItemTarget;

public class CardInfo {

  private int type;
  private String title;
  private String subtitle;

  private ItemTarget target;
  /**
   * Holds whatever source object the item stored, such as a DynamicCard, Album or response
   * summary, so readers must cast to the type they expect.
   */
  private Object extra;

  public CardInfo() {

  }

  public CardInfo(int type, String title, String subtitle) {
    this.type = type;
    this.title = title;
    this.subtitle = subtitle;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public ItemTarget getTarget() {
    return target;
  }

  public void setTarget(ItemTarget target) {
    this.target = target;
  }

  public Object getExtra() {
    return extra;
  }

  public void setExtra(Object extra) {
    this.extra = extra;
  }

}

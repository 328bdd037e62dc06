/*
 * Spacer list item of type 0x602 with a pixel height converted from dp, a top margin, a divider
 * flag and a color; the with* setters return this so calls can be chained.
 */
package com.jaltalor.platform.ui.item;

import com.jaltalor.platform.ui.base.adapter.ItemViewType;
import com.jaltalor.platform.util.DensityUtils;

public class SpaceItem extends BaseItem implements ItemViewType {

  /**
   * topMargin is stored exactly as given with no dp conversion, unlike height.
   */
  public int topMargin, height;
  public boolean divider;
  public int color = 0xFFF5F5F5;

  public SpaceItem() {
    topMargin = 0;
    divider = true;
    // Default height is 5 dp converted to pixels; the other constructor converts the given dp
    // value the same way.
    height = DensityUtils.dpToPx(5);
  }

  public SpaceItem(int heightDp) {
    topMargin = 0;
    divider = true;
    height = DensityUtils.dpToPx(heightDp);
  }

  public SpaceItem withTopMargin(int topMargin) {
    this.topMargin = topMargin;
    return this;
  }

  public SpaceItem withDivider(boolean divider) {
    this.divider = divider;
    return this;
  }

  @Override
  public int getType() {
    return 0x602;
  }
}

/*
 * Two-card row item of type 0x402; each side is built with AlbumCard.fromDynamicCard, so a null
 * DynamicCard on either side becomes the shared AlbumCard.EMPTY.
 */
package com.jaltalor.platform.ui.item.card;

import com.jaltalor.platform.http.bean.dynamicpage.DynamicCard;
import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.ui.base.adapter.ItemViewType;

public class DualCard extends BaseItem implements ItemViewType {

  public AlbumCard left, right;

  public DualCard(DynamicCard leftCard, DynamicCard rightCard) {
    left = AlbumCard.fromDynamicCard(leftCard);
    right = AlbumCard.fromDynamicCard(rightCard);
  }

  @Override
  public int getType() {
    return 0x402;
  }
}

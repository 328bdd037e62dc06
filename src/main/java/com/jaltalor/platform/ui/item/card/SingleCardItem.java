/*
 * Single-card row item of type 0x403 wrapping one AlbumCard from AlbumCard.fromDynamicCard; a null
 * input yields the shared AlbumCard.EMPTY.
 */
package com.jaltalor.platform.ui.item.card;

import com.jaltalor.platform.http.bean.dynamicpage.DynamicCard;
import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.ui.base.adapter.ItemViewType;

public class SingleCardItem extends BaseItem implements ItemViewType {

  public AlbumCard card;

  public SingleCardItem(DynamicCard dynamicCard) {
    card = AlbumCard.fromDynamicCard(dynamicCard);
  }

  @Override
  public int getType() {
    return 0x403;
  }
}

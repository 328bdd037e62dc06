/*
 * Three-card row item of type 0x401 whose cards are each built with AlbumCard.fromDynamicCard, so
 * any null input becomes the shared EMPTY card; subclasses keep the same cards and change only
 * getType.
 */
package com.jaltalor.platform.ui.item.card;

import com.jaltalor.platform.http.bean.dynamicpage.DynamicCard;
import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.ui.base.adapter.ItemViewType;

public class TripleCard extends BaseItem implements ItemViewType {

  public AlbumCard first, second, third;

  public TripleCard(DynamicCard data1, DynamicCard data2, DynamicCard data3) {
    this.first = AlbumCard.fromDynamicCard(data1);
    this.second = AlbumCard.fromDynamicCard(data2);
    this.third = AlbumCard.fromDynamicCard(data3);
  }

  @Override
  public int getType() {
    return 0x401;
  }
}

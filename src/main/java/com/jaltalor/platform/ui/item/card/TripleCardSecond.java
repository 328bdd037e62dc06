/*
 * TripleCard variant holding the same three cards but reporting view type 0x404 instead of 0x401.
 */
package com.jaltalor.platform.ui.item.card;

import com.jaltalor.platform.http.bean.dynamicpage.DynamicCard;

public class TripleCardSecond extends TripleCard {

  public TripleCardSecond(DynamicCard data1, DynamicCard data2, DynamicCard data3) {
    super(data1, data2, data3);
  }

  @Override
  public int getType() {
    return 0x404;
  }
}

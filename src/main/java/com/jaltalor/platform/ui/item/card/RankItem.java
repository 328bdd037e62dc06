/*
 * Ranking row of type 0x406 built from a DynamicCard: the constructor copies title, description
 * and icon path, and fillInfo builds a type-3 play target from the card's jump fields on the first
 * getInfo call.
 */
package com.jaltalor.platform.ui.item.card;

import com.jaltalor.platform.http.bean.dynamicpage.DynamicCard;
import com.jaltalor.platform.page.DynamicPlayHelper;
import com.jaltalor.platform.page.ItemTarget;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.ui.item.TypedItem;
import com.jaltalor.platform.ui.base.adapter.ItemViewType;

public class RankItem extends TypedItem<DynamicCard> implements ItemViewType {

  public String title, subtitle, imageUrl;
  public int rank;

  public RankItem(DynamicCard data) {
    // data must be non-null because the constructor reads it at once; there is no EMPTY fallback
    // as in AlbumCard.fromDynamicCard.
    super(data);
    this.title = data.getTitle();
    this.subtitle = data.getDescription();
    this.imageUrl = data.getIconPath();
    // rank holds the jump type, and getLabelResId passes it to AlbumCard's mapping, so only jump
    // type 23 yields a label.
    this.rank = data.getJumpType();
  }

  @Override
  protected void fillInfo(CardInfo info, DynamicCard data) {
    ItemTarget.PlayItemData stData = new ItemTarget.PlayItemData();
    stData.setType(3);
    stData.setId(data.getId());
    stData.setTitle(data.getTitle());
    stData.setValue(data.getJumpValue());
    stData.setSupplierId(null);
    stData.setLinkType(data.getJumpType());

    info.setTarget(stData);

    DynamicPlayHelper.fillPlayInfo(info, data.getTitle(), data.getJumpType(), data.getJumpValue(), data.getLinkSupplierId(), data.getSecret(), data.getVersionCode());
  }


  public int getLabelResId() {
    return AlbumCard.getLabelResId(rank);
  }

  @Override
  public int getType() {
    return 0x406;
  }
}

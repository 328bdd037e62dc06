/*
 * Album list row of type 0x408 whose display strings come either from a DynamicCard in the
 * constructor or from an Album in fromAlbum. Play and track counts are formatted into
 * playCountText and countText, and the CardInfo is built lazily through TypedItem.getInfo from the
 * DynamicCard's jump fields or, for fromAlbum, from a fixed link type and the album id.
 */
package com.jaltalor.platform.ui.item.card;

import com.jaltalor.platform.http.bean.dynamicpage.DynamicCard;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.page.DynamicPlayHelper;
import com.jaltalor.platform.page.ItemTarget;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.ui.item.TypedItem;
import com.jaltalor.platform.ui.base.adapter.ItemViewType;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.FormatUtil;

public class AlbumListItem extends TypedItem<DynamicCard> implements ItemViewType {

  public String title, subtitle, playCountText, imageUrl, countText;
  public int labelType;

  public AlbumListItem(DynamicCard data) {
    super(data);
    // Null data leaves every display field null and labelType 0; fromAlbum relies on this and
    // fills the fields itself afterwards.
    if (data == null) {
      return;
    }

    this.title = data.getTitle();
    this.subtitle = data.getDescription();
    this.imageUrl = data.getIconPath();
    this.playCountText = FormatUtil.formatCount((long) DensityUtils.parseInt(data.getLeftBottomTitle()));
    // Appends the "集" suffix to the parsed right-bottom title, so "12" gives "12集".
    this.countText = DensityUtils.parseInt(data.getRightBottomTitle()) + "集";
    this.labelType = data.getJumpType();
  }

  public static AlbumListItem fromAlbum(final Album album) {

    // There is no EMPTY fallback here as in AlbumCard.fromAlbum, so album must be non-null.
    AlbumListItem data = new AlbumListItem(null) {
      @Override
      protected void fillInfo(CardInfo info, DynamicCard dynamicCard) {
        info.setExtra(album);
        // Same link type 2, fixed supplier id and album id in the secret position as
        // AlbumCard.fromAlbum.
        DynamicPlayHelper.fillPlayInfo(info, album.getAlbumTitle(), 2, null, "100008", String.valueOf(album.getId()), 0);
      }
    };

    data.title = album.getAlbumTitle();
    data.subtitle = album.getAlbumIntro();
    data.imageUrl = album.getCoverUrlMiddle();
    data.playCountText = FormatUtil.formatCount(album.getPlayCount());
    data.countText = album.getIncludeTrackCount() + "集";
    return data;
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
    // Shares AlbumCard's label mapping, so only labelType 23 gives a resource.
    return AlbumCard.getLabelResId(labelType);
  }

  @Override
  public int getType() {
    return 0x408;
  }
}

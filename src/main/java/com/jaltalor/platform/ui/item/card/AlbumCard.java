/*
 * Builds album-style cards from several response types. The constructor wraps a DynamicCard, while
 * each static from* factory returns the shared EMPTY on null input or else an anonymous subclass
 * with null data whose fillInfo stores the captured source object as extra and passes a fixed link
 * type and ids to DynamicPlayHelper.fillPlayInfo. Display fields are public and set by the
 * factories; TypedItem.getInfo runs fillInfo once on demand. getLabelResId maps labelType to a
 * mipmap resource, with only 23 mapped.
 */
package com.jaltalor.platform.ui.item.card;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.dynamicpage.DynamicCard;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.page.DynamicPlayHelper;
import com.jaltalor.platform.page.ItemTarget;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.ui.item.TypedItem;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.FormatUtil;

public class AlbumCard extends TypedItem<DynamicCard> {

  /**
   * Shared instance returned for every null input; its data is null, so fillInfo returns early and
   * its CardInfo gets no target or play info. Because it is shared, writing its public fields
   * changes every place it appears.
   */
  public static final AlbumCard EMPTY = new AlbumCard(null);

  public String description, imageUrl, subtitle, countText;
  public int labelType;

  public AlbumCard(DynamicCard data) {
    super(data); 
  }

  @Override
  protected void fillInfo(CardInfo info, DynamicCard data) {
    // Only the constructor path can reach here with data; EMPTY arrives with null, and the factory
    // subclasses override this method entirely.
    if(data==null){
      return;
    }
    ItemTarget.PlayItemData stData = new ItemTarget.PlayItemData();
    // Type-3 target with supplier id left null; the card's link supplier id goes to fillPlayInfo
    // instead.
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
    return getLabelResId(labelType);
  }


  public static AlbumCard fromAlbum(final Album album) {

    if (album == null) {
      return EMPTY;
    }

    // Anonymous subclass built with null data: the album is captured from the parameter, and the
    // articleData argument is ignored.
    AlbumCard data = new AlbumCard(null) {
      @Override
      protected void fillInfo(CardInfo info, DynamicCard articleData) {
        info.setExtra(album);
        // Passes link type 2, no value, a fixed supplier id and the album id as a string in the
        // secret position.
        DynamicPlayHelper.fillPlayInfo(info, album.getAlbumTitle(), 2, null, "100008", String.valueOf(album.getId()), 0);
      }
    };

    data.subtitle = album.getAlbumTitle();
    // countText is set here but description is not, so it stays null for album cards.
    data.countText = FormatUtil.formatCount(album.getPlayCount());
    data.imageUrl = album.getCoverUrlSmall();
    return data;
  }

  public static AlbumCard fromLiveRoom(final AlbumEntityResponse.AlbumSummary summary) {

    if (summary == null) {
      return EMPTY;
    }

    AlbumCard data = new AlbumCard(null) {
      @Override
      protected void fillInfo(CardInfo info, DynamicCard articleData) {
        info.setExtra(summary);
        // Same link type 2 and fixed supplier id as fromAlbum, with the summary's origin id in the
        // secret position; countText is never set on this path.
        DynamicPlayHelper.fillPlayInfo(info, summary.getName(), 2, null, "100008", summary.getOriginId(), 0);
      }
    };

    data.subtitle = summary.getName();
    data.description = summary.getDescription();
    data.imageUrl = summary.getKey();
    return data;
  }

  public static AlbumCard fromProgram(final AlbumEntityResponse.AudioSummary audio) {

    if (audio == null) {
      return EMPTY;
    }

    AlbumCard data = new AlbumCard(null) {
      @Override
      protected void fillInfo(CardInfo info, DynamicCard articleData) {
        info.setExtra(audio);
        // Link type 2817 with the audio's origin category id as the value and no supplier id or
        // secret.
        DynamicPlayHelper.fillPlayInfo(info, audio.getName(), 2817, audio.getOriginCategoryId(), null, null, 0);
      }
    };

    data.subtitle = audio.getName();
    data.description = audio.getDescription();
    data.imageUrl = audio.getImgUrl();
    return data;
  }

  public static AlbumCard fromRank(final AlbumEntityResponse.AlbumEntity entity) {

    if (entity == null) {
      return EMPTY;
    }

    AlbumCard data = new AlbumCard(null) {
      @Override
      protected void fillInfo(CardInfo info, DynamicCard articleData) {
        info.setExtra(entity);
        // default shares the case 0 branch, so any entity type other than 1 or 2 maps to 3585; for
        // example type 5 gives 3585 and type 2 gives 3587. The raw entity type is also passed as
        // the last argument.
        int type;
        switch (entity.getType()) {
          default:
          case 0:
            type = 3585;
            break;
          case 1:
            type = 3586;
            break;
          case 2:
            type = 3587;
            break;
        }
        DynamicPlayHelper.fillPlayInfo(info, entity.getName(), type, entity.getId(), null, null, entity.getType());
      }
    };

    data.subtitle = entity.getSubheading();
    data.description = entity.getDescription();
    data.imageUrl = entity.getKey();
    return data;
  }

  public static AlbumCard fromRadio(final AlbumEntityResponse.PayAlbum payAlbum) {

    if (payAlbum == null) {
      return EMPTY;
    }

    AlbumCard data = new AlbumCard(null) {
      @Override
      protected void fillInfo(CardInfo info, DynamicCard articleData) {
        info.setExtra(payAlbum);
        // Uses the same link type 3585 as fromRank's default, with the pay album's url as the
        // value.
        DynamicPlayHelper.fillPlayInfo(info, payAlbum.getTitle(), 3585, payAlbum.getUrl(), null, null, 0);
      }
    };

    data.subtitle = payAlbum.getTitle();
    data.description = payAlbum.getDescription();
    data.imageUrl = payAlbum.getImgPath();
    return data;
  }

  public static AlbumCard fromDynamicCard(DynamicCard dynamicCard) {

    if (dynamicCard == null) {
      return EMPTY;
    }

    AlbumCard data = new AlbumCard(dynamicCard);
    data.subtitle = dynamicCard.getTitle();
    data.description = dynamicCard.getDescription();
    // Only jump type 2 gets a count: the left-bottom title is parsed to an int, widened to long
    // and formatted, so "1200" becomes formatCount(1200). Other jump types leave countText null.
    if (dynamicCard.getJumpType() == 2) {
      data.countText = FormatUtil.formatCount((long) DensityUtils.parseInt(dynamicCard.getLeftBottomTitle()));
    }
    // labelType is the jump type, so getLabelResId yields a non-zero resource only when the jump
    // type is 23.
    data.labelType = dynamicCard.getJumpType();
    data.imageUrl = dynamicCard.getIconPath();
    return data;
  }


  /**
   * Only 23 maps to a resource; every other value, including 0 for cards without a label type,
   * returns 0.
   */
  public final static int getLabelResId(int type) {
    switch (type) {
      case 23:
        return R.mipmap.jaltalor_jingpin_lable;
      default:
        return 0;
    }
  }

  @Override
  public int getType() {
    return 0;
  }
}

/*
 * Adapts a DynamicSubject into a section-header row. The constructor copies the header text, icon
 * path and "more" text and path into public fields, and TitleItemView reads title, iconUrl and
 * moreText from them. bindItem turns the subject's more-jump type and value into a PlayItemData
 * target on the CardInfo, then hands the same values to DynamicPlayHelper.applyPlay. A second
 * constructor builds a header from a bare string with no subject behind it.
 */
package com.jaltalor.platform.dynpage.model.data;

import com.jaltalor.platform.page.DynamicPlayHelper;
import com.jaltalor.platform.click.ClickInfo.PlayItemData;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.ui.item.TypedItem;
import com.jaltalor.platform.http.bean.dynamicpage.DynamicSubject;
import com.jaltalor.platform.ui.adapter.item.AdapterItem;

public class TitleDataItem extends TypedItem<DynamicSubject> implements AdapterItem {

    public String title;
    public String iconUrl;
    public String moreText;
    public String moreUrl;

    public TitleDataItem(DynamicSubject data) {
        super(data);
        title = data.getTitle();
        iconUrl = data.getTitleIconPath();
        moreText = data.getMoreTitle();
        moreUrl = data.getMoreTitleIconPath();
    }

    /**
     * No subject is passed to super, so moreText and moreUrl stay null and TitleItemView hides the
     * more text and its arrow.
     */
    public TitleDataItem(String title) {
        super(null);
        this.title = title;
        // marks a title that uses the skin icon instead of a remote one
        this.iconUrl = "NullIcon";
    }

    @Override
    public int getType() {
        return 1537;
    }

    @Override
    protected void bindItem(CardInfo info, DynamicSubject item) {
        if (item == null) return;
        PlayItemData playItemData = new PlayItemData();
        playItemData.setType(3);
        playItemData.setId(item.getId());
        playItemData.setName(item.getTitle());
        playItemData.setValue(item.getMoreJumpValue());
        playItemData.setExtra(null);

        playItemData.setLinkType(item.getMoreJumpType());

        info.setTarget(playItemData);

        DynamicPlayHelper.applyPlay(info, item.getTitle(), item.getMoreJumpType(),
                item.getMoreJumpValue(), item.getLinkSupplierId(), item.getSecret(), item.getVersionCode());
    }
}

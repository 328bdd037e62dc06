/*
 * Wraps a HomeItem as a single entry inside a DynamicItemList. bindItem builds a PlayItemData of
 * type 2 from the entry's id, name, value and link type and sets it as the CardInfo target. It
 * then passes the same link fields, with supplier id, secret and version code, to
 * DynamicPlayHelper.applyPlay.
 */
package com.jaltalor.platform.dynpage.model.list;

import com.jaltalor.platform.page.DynamicPlayHelper;
import com.jaltalor.platform.click.ClickInfo.PlayItemData;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.ui.item.TypedItem;
import com.jaltalor.platform.http.bean.dynamicpage.HomeResponse;

public class DynamicTrackItem extends TypedItem<HomeResponse.HomeItem> {

    /**
     * imageUrl and subtitle are filled by DynamicItemList after construction, not by the
     * constructor.
     */
    public String imageUrl;
    public String subtitle;

    public DynamicTrackItem(HomeResponse.HomeItem item) {
        super(item);
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    protected void bindItem(CardInfo info, HomeResponse.HomeItem item) {
        PlayItemData playItemData = new PlayItemData();
        playItemData.setType(2);
        playItemData.setId(item.getId());
        playItemData.setName(item.getName());
        playItemData.setValue(item.getValue());
        playItemData.setExtra(null);

        playItemData.setLinkType(item.getLinkType());

        info.setTarget(playItemData);

        DynamicPlayHelper.applyPlay(info, item.getName(), item.getLinkType(), item.getValue(),
                item.getLinkSupplierId(), item.getSecret(), item.getVersionCode());
    }
}

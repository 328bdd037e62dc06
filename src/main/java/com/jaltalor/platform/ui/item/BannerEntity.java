/*
 * Turns a list of home banners into one list item of type 0x201 that keeps two parallel lists,
 * image paths and BannerItem wrappers, filled in the same loop. Each BannerItem builds its
 * CardInfo on first TypedItem.getInfo call, when fillInfo sets a type-1 play target and passes the
 * banner's link data to DynamicPlayHelper.fillPlayInfo.
 */
package com.jaltalor.platform.ui.item;

import com.jaltalor.platform.http.bean.dynamicpage.HomeResponse;
import com.jaltalor.platform.page.DynamicPlayHelper;
import com.jaltalor.platform.page.ItemTarget;
import com.jaltalor.platform.ui.base.adapter.ItemViewType;
import com.jaltalor.platform.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class BannerEntity extends BaseItem implements ItemViewType {

    @Override
    public int getType() {
        return 0x201;
    }

    /**
     * Same length and order as bannerItems: index i in both lists comes from the same banner.
     */
    public  List<String> bannerPaths;
    public  List<BannerItem> bannerItems;

    /**
     * Inner (non-static) class, so each BannerItem keeps a reference to the BannerEntity that
     * created it.
     */
    public class BannerItem extends TypedItem<HomeResponse.HomeBanner> {
        public BannerItem(HomeResponse.HomeBanner data) {
            super(data);
        }

        @Override
        protected void fillInfo(CardInfo info, HomeResponse.HomeBanner data) {
            // Type-1 target with no title and no supplier id; the link supplier id, secret and
            // version code go to fillPlayInfo instead of the target.
            ItemTarget.PlayItemData stData = new ItemTarget.PlayItemData();
            stData.setType(1);
            stData.setId(data.getId());
            // banner没有标题
            stData.setTitle(null);
            stData.setValue(data.getValue());
            stData.setSupplierId(null);
            stData.setLinkType(data.getLinkType());

            info.setTarget(stData);

            DynamicPlayHelper.fillPlayInfo(
                    info,
                    null,
                    data.getLinkType(),
                    data.getValue(),
                    data.getLinkSupplierId(), data.getSecret(), data.getVersionCode());
        }

        public String getImagePath() {
            return data.getId();
        }


        @Override
        public int getType() {
            return 0;
        }
    }

    public BannerEntity(List<HomeResponse.HomeBanner> banners) {
        // Both lists are sized to the banner count; a null banners list throws
        // NullPointerException here.
        bannerPaths = new ArrayList<>(banners.size());
        bannerItems = new ArrayList<>(banners.size());
        for (int i = 0; i < banners.size(); i++) {
            bannerPaths.add( banners.get( i ).getImgPath());
            bannerItems.add( new BannerItem(banners.get(i)));

        }
        LogUtil2.error("BannerTAG","BannerEntity() bannerImgPaths = "+bannerPaths);
    }




}

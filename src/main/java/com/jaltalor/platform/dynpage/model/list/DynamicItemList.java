/*
 * Turns a list of HomeItem entries into a row of DynamicTrackItem children, one per entry in the
 * same order, each carrying the entry's image path and name for display.
 */
package com.jaltalor.platform.dynpage.model.list;

import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.http.bean.dynamicpage.HomeResponse;
import com.jaltalor.platform.ui.adapter.item.AdapterItem;

import java.util.ArrayList;
import java.util.List;

public class DynamicItemList extends BaseItem implements AdapterItem {

    public List<DynamicTrackItem> items;

    public DynamicItemList(List<HomeResponse.HomeItem> list) {
        // Capacity matches the input size because exactly one child is added per entry.
        items = new ArrayList<>(list.size());
        for (HomeResponse.HomeItem item : list) {
            DynamicTrackItem trackItem = new DynamicTrackItem(item);
            trackItem.imageUrl = item.getImgPath();
            trackItem.subtitle = item.getName();
            items.add(trackItem);
        }
    }

    @Override
    public int getType() {
        return 772;
    }

}

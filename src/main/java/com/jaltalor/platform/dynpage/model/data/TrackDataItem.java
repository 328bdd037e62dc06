/*
 * Wraps an AlbumEntity as a header row shown by TitleRecommendItemView. The constructor works out
 * the display title and flags once. bindItem routes a click through DynamicPlayHelper.applyPlay
 * with a fixed link type and a value built from the entity id and label.
 */
package com.jaltalor.platform.dynpage.model.data;

import android.text.TextUtils;

import com.jaltalor.platform.page.DynamicPlayHelper;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.ui.item.TypedItem;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.ui.adapter.item.AdapterItem;

public class TrackDataItem extends TypedItem<AlbumEntityResponse.AlbumEntity> implements AdapterItem {

    public String title;
    public String subtitle;
    public final boolean showRightIcon;
    private final String label;

    public boolean showCustomText;

    public TrackDataItem(AlbumEntityResponse.AlbumEntity data, String label, boolean showRightIcon,
                         boolean showCustomText, boolean showLeftIcon) {
        super(data);
        this.label = label;
        this.showRightIcon = showRightIcon;
        // Example: name "Jazz", label "New" and showLeftIcon true give "Jazz · New"; an empty or
        // null label, or showLeftIcon false, leaves just the name.
        if (showLeftIcon && !TextUtils.isEmpty(label))
            title = data.getName() + " \u00b7 " + label;
        else title = data.getName();
        // Custom text is shown only when the left icon is also requested.
        this.showCustomText = showCustomText && showLeftIcon;
    }

    @Override
    public int getType() {
        return 1539;
    }

    @Override
    protected void bindItem(CardInfo info, AlbumEntityResponse.AlbumEntity item) {
        if (item == null) return;
        // link value is the item id joined with the label
        DynamicPlayHelper.applyPlay(info, item.getName(), 3588,
                item.getId() + "___" + label, null, null, 0);
    }
}

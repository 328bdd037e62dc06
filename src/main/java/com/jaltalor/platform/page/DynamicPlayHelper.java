/*
 * Fills a CardInfo from a channel item's link in one static call; applyPlay is a second name for
 * fillPlayInfo and takes the same arguments.
 */
package com.jaltalor.platform.page;

import com.jaltalor.platform.ui.item.CardInfo;

/**
 * Turns a channel item's link (link type, value, supplier, content id and type) into the card
 * that ChannelFragment2.showChannelInfo opens: type = card type, title = the id or value the card
 * opens, subtitle = the item's name.
 */
public class DynamicPlayHelper {

    /**
     * Link type 2 names a content of a supplier: content type 1 is one audio (card 1), any other
     * an album (card 257). Every other link type is the card type itself with its value.
     */
    public static void fillPlayInfo(CardInfo info, String name, int linkType, String value,
                                    String supplierId, String contentId, int contentType) {
        // Example: linkType 2, contentType 1, contentId "42" gives type 1 and title "42", while
        // contentType 3 gives type 257. linkType 5 with value "x" gives type 5 and title "x".
        if (linkType == 2) {
            info.setType(contentType == 1 ? 1 : 257);
            info.setTitle(contentId);
        } else {
            info.setType(linkType);
            info.setTitle(value);
        }
        info.setSubtitle(name);
    }

    public static void applyPlay(CardInfo info, String name, int linkType, String value,
                                 String supplierId, String contentId, int contentType) {
        fillPlayInfo(info, name, linkType, value, supplierId, contentId, contentType);
    }
}

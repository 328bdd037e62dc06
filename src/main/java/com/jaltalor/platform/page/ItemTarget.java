package com.jaltalor.platform.page;

import com.jaltalor.platform.click.ClickInfo;

/**
 * The click target that a channel page's item keeps in its CardInfo (ItemTarget.PlayItemData).
 */
public interface ItemTarget extends ClickInfo {
}

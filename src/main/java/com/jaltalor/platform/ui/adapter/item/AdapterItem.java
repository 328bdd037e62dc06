package com.jaltalor.platform.ui.adapter.item;

import com.jaltalor.platform.ui.base.adapter.ItemViewType;

/**
 * An item of a channel page's list, typed like every ItemViewType.
 */
public interface AdapterItem extends ItemViewType {
}

package com.jaltalor.platform.ui.adapter2;

import com.jaltalor.platform.ui.base.adapter.ItemViewType;

/**
 * An item of a mixed list (titles, albums, tracks), typed like every ItemViewType.
 */
public interface TypedItem extends ItemViewType {
}

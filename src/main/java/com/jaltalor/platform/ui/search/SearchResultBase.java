/*
 * Base class for search result fragments; SearchFragment calls search with each submitted keyword.
 */
package com.jaltalor.platform.ui.search;

import com.jaltalor.platform.holder.ViewHolder;
import com.jaltalor.platform.ui.binding.BindingFragment;

public abstract class SearchResultBase<SV extends ViewHolder> extends BindingFragment<SV> {

    public abstract void search(String keyword);
}

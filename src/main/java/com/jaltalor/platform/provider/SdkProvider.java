/*
 * Contract each SDK mode implements. It opens album, category, search, subject and single-item
 * pages as Fragments. It also creates the search-result presenter, a placeholder view and an
 * activity filter used as the ad handler. ProviderFactory picks the implementation.
 */
package com.jaltalor.platform.provider;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaltalor.platform.ui.search.SearchResultBase;
import com.jaltalor.platform.i.fragment.ActivityFilter;

public interface SdkProvider {

    /**
     * In both implementations shown, categoryType "100009" selects concatId and any other type
     * selects categoryId.
     */
    Fragment openWithCategoryAndId(Activity activity, String categoryId, String categoryType, String concatId, String subjectId);

    Fragment openWithCategory(Activity activity, String categoryId, String categoryName, String categoryType);

    Fragment openSearch(Activity activity, String categoryId, String categoryName, String categoryType);

    SearchResultBase createPresenter();

    Fragment openWithFlag(Activity activity, String categoryId, String categoryName, boolean isFree);

    Fragment openSingle(Activity activity, String categoryId);

    View createPlaceholderView(Context context);

    ActivityFilter createAdHandler();
}

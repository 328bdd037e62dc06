/*
 * Push-mode provider that builds each page itself. Every open method returns a new Fragment from
 * that page's newInstance factory for the caller to show, instead of dispatching as the data mode
 * does. The search presenter is the ui.search SearchResultFragment. The placeholder view is
 * PushAllAudioView. PlayerEntranceImpl serves as the ad handler.
 */
package com.jaltalor.platform.provider.push;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaltalor.platform.provider.SdkProvider;
import com.jaltalor.platform.playerentrance.PlayerEntranceImpl;
import com.jaltalor.platform.ui.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.album.AlbumDetailFragment2;
import com.jaltalor.platform.ui.album.view.BoughtAlbumFragment;
import com.jaltalor.platform.ui.listenlist.ListenListDetailFragment;
import com.jaltalor.platform.ui.search.SearchResultFragment;
import com.jaltalor.platform.ui.album2.SubjectAudioFragment;
import com.jaltalor.platform.push.ui.PushAllAudioView;
import com.jaltalor.platform.ui.search.SearchResultBase;
import com.jaltalor.platform.i.fragment.ActivityFilter;

/**
 * The Push mode's pages: the Normal mode's pages, built once (the push copies are twins of them).
 *
 * @see com.jaltalor.platform.JaltalorPlatform.SDKMode#Push
 */
public class PushSdkProvider implements SdkProvider{

    @Override
    public Fragment openWithCategoryAndId(Activity activity, String categoryId,String categoryType,
                                          String concatId, String subjectId) {
        // Type "100009" gives AlbumDetailFragment2, built from concatId alone; any other type
        // gives AlbumDetailFragment, built from categoryId and subjectId.
        if ("100009".equals(categoryType)) {
            return AlbumDetailFragment2.newInstance(concatId);
        } else {
            return AlbumDetailFragment.newInstance(categoryId,subjectId);
        }
    }

    @Override
    public Fragment openWithCategory(Activity activity, String categoryId,String categoryName,
                                     String categoryType) {
        // Uses AlbumDetailFragment from the ui.album.view package, a different class from the
        // ui.album AlbumDetailFragment imported above, and passes all three category values.
        return com.jaltalor.platform.ui.album.view.AlbumDetailFragment.newInstance(categoryId,categoryName, categoryType);
    }

    @Override
    public Fragment openSearch(Activity activity, String categoryId, String categoryName, String categoryType) {
        // openSearch opens the bought-album page through its newInstance3 variant.
        return BoughtAlbumFragment.newInstance3(categoryId, categoryName, categoryType);
    }

    @Override
    public SearchResultBase createPresenter() {
        // This SearchResultFragment is the ui.search class, not the data-mode one in
        // provider.data.
        return new SearchResultFragment();
    }

    @Override
    public Fragment openWithFlag(Activity activity, String categoryId,String categoryName,
                                 boolean isFree) {
        // The isFree flag is forwarded to the subject page along with the id and name.
        return SubjectAudioFragment.newInstance(categoryId,categoryName, isFree);
    }

    @Override
    public Fragment openSingle(Activity activity, String categoryId) {
        // The list detail page gets the category id and an empty string as its second argument.
        return ListenListDetailFragment.newInstance(categoryId, "");
    }

    @Override
    public View createPlaceholderView(Context context) {
        return new PushAllAudioView(context);
    }

    @Override
    public ActivityFilter createAdHandler() {
        // A new PlayerEntranceImpl is created on every call.
        return new PlayerEntranceImpl();
    }
}

/*
 * Data-mode provider that opens pages through a dispatcher instead of building them. Each open
 * method wraps an id and an integer code in an AlbumCore and passes it to
 * AlbumDetailDispatcher.openAlbumDetail with the calling activity. It then returns one shared
 * placeholder fragment, so the caller still gets a Fragment to show. The search presenter comes
 * from the data package. The placeholder view is the same PushAllAudioView the push provider uses.
 * The ad handler routes every check to the dispatcher's play-entrance click.
 */
package com.jaltalor.platform.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.platform.provider.data.SearchResultFragment;
import com.jaltalor.platform.push.ui.PushAllAudioView;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.album.AlbumDetailDispatcher;
import com.jaltalor.platform.ui.search.SearchResultBase;
import com.jaltalor.platform.i.fragment.ActivityFilter;

/**
 * @see com.jaltalor.platform.JaltalorPlatform.SDKMode#Data
 */
public class DataSdkProvider implements SdkProvider {

    /**
     * Built once when the class is initialized and returned by every open method, so each caller
     * gets this same instance.
     */
    private static final PlaceholderFragment PLACEHOLDER_FRAGMENT = new PlaceholderFragment();

    @Override
    public Fragment openWithCategoryAndId(Activity activity, String categoryId, String categoryType, String concatId, String subjectId) {
        // For categoryType "100009" the concatId is dispatched with code 12289; any other type,
        // including null, dispatches categoryId with code 4097.
        if ("100009".equals(categoryType)) {
            AlbumCore albumCore = new AlbumCore(concatId, 12289);
            AlbumDetailDispatcher.openAlbumDetail(activity, albumCore);
        } else {
            AlbumCore albumCore = new AlbumCore(categoryId, 4097);
            AlbumDetailDispatcher.openAlbumDetail(activity, albumCore);
        }
        return PLACEHOLDER_FRAGMENT;
    }

    @Override
    public Fragment openWithCategory(Activity activity, String categoryId, String categoryName, String categoryType) {
        // Delegates to openSearch, so both methods dispatch categoryId with code 4098;
        // categoryName and categoryType never reach the dispatcher.
        return openSearch(activity, categoryId, categoryName, categoryType);
    }

    @Override
    public Fragment openSearch(Activity activity, String categoryId, String categoryName, String categoryType) {
        AlbumCore albumCore = new AlbumCore(categoryId, 4098);
        AlbumDetailDispatcher.openAlbumDetail(activity, albumCore);
        return PLACEHOLDER_FRAGMENT;
    }

    @Override
    public SearchResultBase createPresenter() {
        return new SearchResultFragment();
    }

    @Override
    public Fragment openWithFlag(Activity activity, String categoryId, String categoryName, boolean isFree) {
        // Only categoryId reaches the dispatcher (code 8193); categoryName and isFree are not
        // passed on.
        AlbumCore albumCore = new AlbumCore(categoryId, 8193);
        AlbumDetailDispatcher.openAlbumDetail(activity, albumCore);
        return PLACEHOLDER_FRAGMENT;
    }

    @Override
    public Fragment openSingle(Activity activity, String categoryId) {
        AlbumCore albumCore = new AlbumCore(categoryId, 16385);
        AlbumDetailDispatcher.openAlbumDetail(activity, albumCore);
        return PLACEHOLDER_FRAGMENT;
    }

    @Override
    public View createPlaceholderView(Context context) {
        return new PushAllAudioView(context);
    }

    @Override
    public ActivityFilter createAdHandler() {
        // Fires the dispatcher's play-entrance click for the given activity and reports true for
        // every activity it checks.
        return new ActivityFilter() {
            @Override
            public boolean check(Activity activity) {
                AlbumDetailDispatcher.firePlayEntranceClick(activity);
                return true;
            }
        };
    }

    /**
     * The placeholder's content is built in code: a gray TextView with red, size-20, centered text
     * and no layout resource.
     */
    public static final class PlaceholderFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            final TextView view = new TextView(getContext());
            view.setBackgroundColor(Color.GRAY);
            view.setTextColor(Color.RED);
            view.setTextSize(20);
            view.setGravity(Gravity.CENTER);
            view.setText("Data Mode PlaceHolder.");
            return view;
        }
    }
}

/*
 * Builds the fragment to show for an album, subject, search, category or shared list. Each method
 * first asks the provider returned by ProviderFactory.getProvider() with the same arguments, and a
 * non-null answer wins. A built-in fragment is created only when the provider returns null. One
 * shared instance is created lazily through a nested holder class and reached through
 * getInstance().
 */
package com.jaltalor.platform.i.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.provider.ProviderFactory;
import com.jaltalor.platform.ui.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.album.AlbumDetailFragment2;
import com.jaltalor.platform.ui.album.view.BoughtAlbumFragment;
import com.jaltalor.platform.ui.album2.SubjectAudioFragment;
import com.jaltalor.platform.ui.listenlist.ListenListDetailFragment;
import com.jaltalor.platform.ui.search.SearchResultBase;
import com.jaltalor.platform.ui.search.SearchResultFragment;

public class FragmentFactory {

    /**
     * Private, so code outside the class has to go through getInstance().
     */
    private FragmentFactory() {
    }

    /**
     * Passes null for the order number and original album id, so the "100009" branch below is
     * never taken from here; the provider still gets the first chance.
     */
    public Fragment createFragment(Activity activity, String albumId, String albumPaidGroupType) {
        return createFragmentForPayment(activity, albumId, null, null, albumPaidGroupType);
    }

    public Fragment createFragmentForPayment(Activity activity, String albumId, String orderNum, String originalAlbumId, String albumPaidGroupType) {
        Fragment fragment = ProviderFactory.getProvider().openWithCategoryAndId(activity, albumId, orderNum, originalAlbumId, albumPaidGroupType);
        if (fragment != null) {
            return fragment;
        }
        // Only the exact order number "100009" switches to the second detail fragment, keyed by
        // originalAlbumId rather than albumId. A null orderNum safely falls through because equals
        // is called on the literal.
        if ("100009".equals(orderNum))
            return AlbumDetailFragment2.newInstance(originalAlbumId);
        return AlbumDetailFragment.newInstance(albumId, albumPaidGroupType);
    }

    public Fragment createFragmentForFlag(Activity activity, String subjectId, String albumCategory, boolean isAudio) {
        Fragment fragment = ProviderFactory.getProvider().openWithFlag(activity, subjectId, albumCategory, isAudio);
        if (fragment != null) {
            return fragment;
        }
        return SubjectAudioFragment.newInstance(subjectId, albumCategory, isAudio);
    }

    /**
     * Returns a search presenter rather than a Fragment: the provider's createPresenter() result
     * if it is non-null, otherwise a new SearchResultFragment.
     */
    public SearchResultBase getDefaultProvider() {
        SearchResultBase f = ProviderFactory.getProvider().createPresenter();
        if (f != null) {
            return f;
        }
        return new SearchResultFragment();
    }

    public Fragment createFragmentByType(Activity activity, String albumId, String albumType, String albumTypeTitle) {
        Fragment fragment = ProviderFactory.getProvider().openWithCategory(activity, albumId, albumType, albumTypeTitle);
        if (fragment != null) {
            return fragment;
        }
        // Fully qualified because a different AlbumDetailFragment, from the ui.album package, is
        // already imported above.
        return com.jaltalor.platform.ui.album.view.AlbumDetailFragment.newInstance(albumId, albumType, albumTypeTitle);
    }

    public Fragment createFragmentByCategory(Activity activity, String category, String categoryId, String categoryTitle) {
        Fragment fragment = ProviderFactory.getProvider().openSearch(activity, category, categoryId, categoryTitle);
        if (fragment != null) {
            return fragment;
        }
        return BoughtAlbumFragment.newInstance3(category, categoryId, categoryTitle);
    }

    /**
     * duration reaches only the fallback fragment; the provider's openSingle gets just the shared
     * id.
     */
    public Fragment createFragmentForId(Activity activity, String sharedId, String duration) {
        Fragment fragment = ProviderFactory.getProvider().openSingle(activity, sharedId);
        if (fragment != null) {
            return fragment;
        }
        return ListenListDetailFragment.newInstance(sharedId, duration);
    }

    public static FragmentFactory getInstance() {
        return Holder.instance;
    }

    /**
     * The JVM initialises this nested class, and with it the single instance, on the first
     * getInstance() call. Class initialisation is serialised, so concurrent first calls all see
     * the same instance.
     */
    private static class Holder {

        private static FragmentFactory instance = new FragmentFactory();
    }
}

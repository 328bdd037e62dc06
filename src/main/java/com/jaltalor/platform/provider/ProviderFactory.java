/*
 * Chooses the SdkProvider for JaltalorPlatform's current SDK mode and caches it in a lazily
 * created singleton. getProvider re-reads the mode on every call. It builds a new provider only
 * when the mode differs from the one recorded at the last resolution. Push maps to PushSdkProvider
 * and Data to DataSdkProvider. Any other mode gets the inner NullProvider.
 */
package com.jaltalor.platform.provider;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.provider.push.PushSdkProvider;
import com.jaltalor.platform.ui.search.SearchResultBase;
import com.jaltalor.platform.i.fragment.ActivityFilter;

public class ProviderFactory {

    /**
     * Cached provider and the mode it was built for; resolveProvider compares against sdkMode to
     * decide whether provider can be reused.
     */
    private SdkProvider provider;
    private JaltalorPlatform.SDKMode sdkMode;

    private ProviderFactory() {}

    /**
     * Holder-class idiom: INSTANCE is created when getProvider first touches InstanceHolder.
     */
    private static class InstanceHolder {
        private static ProviderFactory INSTANCE = new ProviderFactory();
    }

    /**
     * Example: on the first call sdkMode is unset; if the platform reports Data, sdkMode becomes
     * Data and a new DataSdkProvider is returned. A later call while the mode is still Data
     * returns the cached one. A switch to Push builds a PushSdkProvider.
     */
    private final SdkProvider resolveProvider() {
        if(sdkMode == JaltalorPlatform.getSdkMode())
            return provider;
        if(JaltalorPlatform.getSdkMode() == JaltalorPlatform.SDKMode.Push) {
            this.sdkMode = JaltalorPlatform.SDKMode.Push;
            return new PushSdkProvider();
        }

        if(JaltalorPlatform.getSdkMode() == JaltalorPlatform.SDKMode.Data) {
            this.sdkMode = JaltalorPlatform.SDKMode.Data;
            return new DataSdkProvider();
        }
        // The mode is recorded for the fallback too, so repeated calls in the same unmatched mode
        // reuse the cached NullProvider.
        this.sdkMode = JaltalorPlatform.getSdkMode();
        return new NullProvider();
    }

    /**
     * Every method returns null, so callers must handle a null fragment, presenter, view or ad
     * handler in unmatched modes.
     */
    private class NullProvider implements SdkProvider {

        @Override
        public Fragment openWithCategoryAndId(Activity activity, String categoryId, String categoryType, String concatId, String subjectId) {
            return null;
        }

        @Override
        public Fragment openWithCategory(Activity activity, String categoryId, String categoryName, String categoryType) {
            return null;
        }

        @Override
        public Fragment openSearch(Activity activity, String categoryId, String categoryName, String categoryType) {
            return null;
        }

        @Override
        public SearchResultBase createPresenter() {
            return null;
        }

        @Override
        public Fragment openWithFlag(Activity activity, String categoryId, String categoryName,
                                     boolean isFree) {
            return null;
        }

        @Override
        public Fragment openSingle(Activity activity, String categoryId) {
            return null;
        }

        @Override
        public View createPlaceholderView(Context context) {
            return null;
        }

        @Override
        public ActivityFilter createAdHandler() {
            return null;
        }
    }

    public static SdkProvider getProvider() {
        // Stores the resolved provider back into the singleton; that stored value is what
        // resolveProvider returns while the mode stays unchanged.
        InstanceHolder.INSTANCE.provider = InstanceHolder.INSTANCE.resolveProvider();
        return InstanceHolder.INSTANCE.provider;
    }
}

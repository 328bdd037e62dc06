/*
 * Gathers the attribute arrays, attribute indexes, view id and integer resource ids that the
 * banner code reads.
 */
package com.obribex.view.banner;

public final class BannerResources {

    public static final class Styleable {
        // BannerIndicatorLayout
        public static final int[] BannerIndicatorLayout =
                new int[]{R.attr.banner_itemMargin, R.attr.banner_onlyOneVisible};
        /**
         * Each index constant is a position in the array above, so it must follow the order of the
         * attributes listed there.
         */
        public static final int BannerIndicatorLayout_banner_itemMargin = 0;
        public static final int BannerIndicatorLayout_banner_onlyOneVisible = 1;

        // BannerView
        public static final int[] BannerView =
                new int[]{R.attr.banner_autoMs, R.attr.banner_isAuto,
                        R.attr.banner_pagerPaddingLeft, R.attr.banner_pagerPaddingRight,
                        R.attr.banner_w2h};
        public static final int BannerView_banner_autoMs = 0;
        public static final int BannerView_banner_isAuto = 1;
        public static final int BannerView_banner_pagerPaddingLeft = 2;
        public static final int BannerView_banner_pagerPaddingRight = 3;
        public static final int BannerView_banner_w2h = 4;
    }

    public static final class IdResources {
        /**
         * The view tag key under which BannerPagerAdapter stores a page's real index.
         */
        public static final int tag_position = R.id.tag_position;
    }

    public static final class IntegerResources {
        public static final int banner_view_auto_duration = R.integer.banner_view_auto_duration;
    }
}

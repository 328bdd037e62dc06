/*
 * Contract for building a built-in page from a channel list and a page configuration. The nested
 * holder creates the implementation by reflection from a fully qualified class name.
 */
package com.jaltalor.platform.provider;

import android.support.v4.app.Fragment;

import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.util.ClassUtil;

import java.util.ArrayList;

/**
 * 额外功能路由，实现类按类名反射创建。
 */
public interface ExtraFlavorRouter {

    class RouterHolder {
        /**
         * Evaluated once, when RouterHolder is first initialized; later reads of router reuse that
         * result.
         */
        public static ExtraFlavorRouter router = (ExtraFlavorRouter) ClassUtil.createFromClass("com.jaltalor.platform.flavor.book.picture.BookExtraFlavorRouter");
    }

    /**
     * 创建内置页面。
     *
     * @param channels   渠道列表。
     * @param pageConfig 页面配置。
     * @return 内置页面。
     */
    Fragment createFragment(ArrayList<Channel> channels, JaltalorMusicFragment.PageConfig pageConfig);
}

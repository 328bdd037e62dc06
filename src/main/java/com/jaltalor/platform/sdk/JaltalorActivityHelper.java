/*
 * Contract for a host that keeps a stack of SDK fragments inside an activity: it handles back
 * presses, holds full-screen and back-key flags, keeps a temporary key-value store for handing
 * data to fragments being started, and offers operations to add, start and re-show stacked
 * fragments.
 */
package com.jaltalor.platform.sdk;

import android.support.v4.app.Fragment;

import com.jaltalor.platform.common.utils.NotProguard;

@NotProguard
public interface JaltalorActivityHelper {
    /**
     * Returns true when the back press was handled here, false to let the activity handle it.
     */
    boolean onBackPressed();

    /**
     * 是否 子层级页面全屏显示
     */
    boolean isChildPageFullScreen();

    /**
     * 设置 子层级页面全屏显示
     */
    void setChildPageFullScreen(boolean childPageFullScreen);

    /**
     * @return true:显示SDK页面返回按键
     * false:隐藏SDK页面返回按键
     */
    boolean showPageBackKey();

    /**
     * 设置SDK是否显示页面返回按键
     */
    void setShowPageBackKey(boolean showPageBackKeyEnabled);

    /**
     * 暂时用于启动Fragment时候的数据传递
     */
    @Deprecated
    void putTempData(String key, Object value);

    /**
     * 暂时用于启动Fragment时候的数据传递
     */
    @Deprecated
    <T> T getTempData(String key);

    /**
     * 暂时用于启动Fragment时候的数据传递
     */
    @Deprecated
    <T> T removeTempData(String key);

    void addFragmentToStack(Fragment fragment);

    void destroyAll();

    Fragment getFragment();

    void showLastFragment();

    void startFragment(Fragment fragment);

}

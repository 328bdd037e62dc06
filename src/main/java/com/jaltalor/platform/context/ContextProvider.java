/*
 * Static access point from which callers ask for the application-wide Android Context, with no
 * instance needed.
 */
package com.jaltalor.platform.context;

import android.content.Context;

/**
 * 全局Context提供者。
 */
public class ContextProvider {

    /**
     * 获取Android的Context。
     *
     * @return 当前实现总是返回null
     */
    public static Context getAppContext() {
        return null;
    }
}

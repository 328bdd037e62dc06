/*
 * Deprecated static helper that only delegates a Context's path lookup to PathUtils.getPath.
 */
package com.baidu.contextutil;

import android.content.Context;

@Deprecated
public class ContextHelper {

    private static final String prefix = "a";


    @Deprecated
    public static String getPath(Context context) {
        return PathUtils.getPath(context);
    }

}

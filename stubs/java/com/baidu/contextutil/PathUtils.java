/* Stand-in for the path helper of a Baidu SDK (com.baidu.contextutil), which the decompiled
 * ContextHelper calls: the app's own files folder. */
package com.baidu.contextutil;

import android.content.Context;

public class PathUtils {

    public static String getPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}

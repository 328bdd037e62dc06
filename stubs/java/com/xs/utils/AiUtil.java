/* Stand-in for the SingSound speech-scoring SDK (com.xs, com.constraint): only the members that
 * com.lannezo.singsound and bandubao.evaluate call. There is no scoring service here: the engine
 * reports ready and each recording ends with NO_SERVICE, so no score ever arrives. */
package com.xs.utils;

import android.content.Context;

import java.io.File;

public class AiUtil {
    public static File getFilesDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}

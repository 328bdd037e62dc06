/*
 * Reads an audio file's duration in milliseconds with MediaMetadataRetriever, and answers 0
 * whenever the path is empty, rejected or unreadable.
 */
package com.lannezo.robot.app.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.lannezo.logging.Logger;

public class MediaUtils {

    /**
     * 获取音频时长，返回毫秒
     *
     * @return
     */
    public static int getDuration(String path) {
        // Example: "/sdcard/a.mp3" is probed, while "" and "/sdcard/null" return 0 without
        // creating a retriever.
        if (!TextUtils.isEmpty(path) && !isInvalidPath(path)) {
            MediaMetadataRetriever mmr = null;
            try {
                mmr = new MediaMetadataRetriever();
                mmr.setDataSource(path);
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                Logger.debug("IM_FUNC", "音频时长:" + duration);
                mmr.release();
                if (TextUtils.isEmpty(duration)) {
                    Logger.error("IM_FUNC", "获取MP3时长失败 path = " + path + "\n" + "duration = " + duration);
                    return 0;
                } else {
                    // A non-numeric value makes parseInt throw; the catch below logs it and 0 is
                    // returned.
                    return Integer.parseInt(duration);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("IM_FUNC", "获取mp3失败,path=" + path + "\n" + e);
            } finally {
                // The finally releases the retriever on every path, including when setDataSource
                // throws.
                if (mmr != null) {
                    try { mmr.release(); } catch (java.io.IOException ignored) { }
                }
            }
        }
        return 0;
    }

    /**
     * 判断路径是否可以获取到音频时长
     * @param audioPath
     * @return
     */
    private static boolean isInvalidPath(String audioPath) {
        // Catches paths ending in the text null, which Java string concatenation produces for a
        // null part.
        if (audioPath.endsWith("null")) {
            return true;
        }
        return false;
    }
}

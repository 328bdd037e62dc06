/*
 * Reads an audio file's duration in milliseconds from its metadata through MediaMetadataRetriever,
 * and returns 0 when the duration is missing or when any step throws.
 */
package com.lannezo.robot.app.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.lannezo.logging.Logger;

public class AudioUtil {

    public static final String TAG = "IM_FUNC";

    /**
     * 以毫秒为单位
     */
    public static  int getAudioLength(String audioPath) {
        String duration = null;
        int intDuration = 0;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(audioPath);
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            Logger.debug(TAG, "音频时长:" + duration);
            mmr.release();
            if (!TextUtils.isEmpty(duration)) {
                // The metadata value is a decimal string, so "215000" becomes 215000; a
                // non-numeric value throws, the catch below logs it, and 0 is returned.
                intDuration = Integer.parseInt(duration);
            } else {
                Logger.error(TAG, "获取MP3时长失败 path = " + audioPath + "\nduration = " + duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "获取mp3失败,path=" + audioPath + "\n" + e);
        }
        return intDuration;
    }
}

/*
 * Shared app constants grouped in nested interfaces, all implicitly public static final: the
 * external-storage root, integer result flags, role and gender codes, Chinese display labels,
 * millisecond time units and bell file names.
 */
package com.lannezo.robot.app.config;

import android.os.Environment;

/**
 * @说明: 常量合集
 */
public interface ConstantUnion {

    /**
     * Read once when the interface initialises, so later storage changes are not reflected.
     */
    String Ext_Storage = Environment.getExternalStorageDirectory().getAbsolutePath();

    int Success_Result =  0;
    int Failed_Result = 1;

    interface Role {
        int Admin = 0;
        int Normal = 1;
    }

    interface Relation {
        String dad = "爸爸";
        String mom = "妈妈";
        String other = "其他";
    }

    interface Gender {
        int female = 0;
        int male = 1;
    }

    interface Story_Duration {
        String AN_HOUR = "一小时";
        String HALF_AN_HOUR = "半小时";
        String Min_20 = "20分钟";
        String Endless = "手动关闭";
    }

    interface DATE {
        long SEC = 1000;
        /**
         * Each unit builds on the previous one in long arithmetic, so DAY is 24*60*60*1000 =
         * 86,400,000 ms.
         */
        long MIN = 60 * SEC;
        long HOUR = 60 * MIN;
        long DAY = 24 * HOUR;
    }

    interface Bell {
        String THEME_MP3 = "theme.mp3";
        String SLEEP_MP3 = "sleep.mp3";
        String WAKE_MP3 = "wake.mp3";
        String READ_MP3 = "read.mp3";
        String CUSTOM_MP3 = "custom.mp3";
    }
}

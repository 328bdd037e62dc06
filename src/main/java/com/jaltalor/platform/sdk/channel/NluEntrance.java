/*
 * Entry point for processing a voice input string before parsing. Its instance is created by class
 * name through ClassUtil when NluEntranceHolder is first initialized, and the field can be
 * reassigned afterwards.
 */
package com.jaltalor.platform.sdk.channel;

import android.app.Activity;

import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.util.ClassUtil;

/**
 * 语音解析前处理实体类
 * PackageName: com.jaltalor.platform.sdk.channel
 */
public interface NluEntrance {
    class NluEntranceHolder {
        public static NluEntrance instance = (NluEntrance) ClassUtil.createFromClass("com.jaltalor.platform.xiaoyaos.NluEntranceImpl");
    }

    void startNlu(Activity activity, String nlu, NluCallback callback);
}

package com.jaltalor.platform.sdk.xiaoyaos;

import android.support.annotation.Keep;

/**
 * 自然语言理解回调接口
 */
@Keep
public interface NluCallback {

    /**
     * 开始表达
     */
    void onActionStart();

    /**
     * 开始表达语义信息
     *
     * @param intentName 语义信息
     * @param intentData 语义数据
     * @return 是否需要表达
     */
    boolean onIntent(String intentName, String intentData);

    /**
     * 表达action-step 成功
     */
    void onActionSuccess();

    /**
     * 表达action-step 失败
     *
     * @param code 失败code
     */
    void onActionFailure(String code);

    /**
     * 表达无结果
     *
     * @param tts 语音播报话术
     * @param tip 界面展示话术
     */
    void onNoResult(String tts, String tip);

    /**
     * 语音识别回调,友好展示用户语音识别转的文字信息
     *
     * @param content String
     */
    void onSpeech(String content);

    /**
     * 服务处理错误
     *
     * @param errorMsg 服务结果异常信息
     */
    void onError(String errorMsg);

}

package com.lannezo.robot.phone.business;

/**
 * 绘本互动的回调
 */

public interface ICatoonbookInteractionBiz {
    /**
     * 开始互动的回调
     */
    void startInteraction();

    /**
     * 互动结束的回调
     */
    void interactionFinish();

    /**
     * 销毁时候的回调
     */
    void onDestory();
}

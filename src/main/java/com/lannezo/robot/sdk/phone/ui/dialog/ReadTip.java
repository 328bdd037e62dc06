/*
 * Enumerates spoken tips, each bound to one or more string resource ids. A constant with several
 * resources keeps the whole array, and callers pick its current resource with selectIndex or
 * pickRandom; getResId then returns that choice. Enum constants are shared, so a selection stays
 * in effect for every caller until the next one changes it. Whether a tip is local or remote
 * depends only on whether the constant's name starts with L_.
 */
package com.lannezo.robot.sdk.phone.ui.dialog;

import com.lannezo.res.AppResources.StringRes;

import java.util.Random;

/**
 * 定义一些 TTS 提示语
 * 约定，所有 L_ 开头的为在 本地提示的
 * 其余为 在 远程 的
 */

public enum ReadTip {
    // 启动
    L_READ_START(StringRes.l_read_start_g1),
    L_MEMORY_FULL(StringRes.l_memory_full),
    L_READ_CONTENT_NONE(StringRes.l_read_content_none),
    L_READ_LOADING(StringRes.l_read_loading),
    L_READ_SELECT_SIMILARS(StringRes.l_read_select_similars),

    /**
     * Four entries with tip3 listed twice, so pickRandom yields tip3 with probability 2/4 and tip1
     * or tip2 with 1/4 each.
     */
    L_READ_TIMTOUT(StringRes.l_reading_timeout_tip1, StringRes.l_reading_timeout_tip2, StringRes.l_reading_timeout_tip3,
            StringRes.l_reading_timeout_tip3),

    L_CARD_TIMTOUT(StringRes.l_card_timeout_tip1, StringRes.l_card_timeout_tip2, StringRes.l_card_timeout_tip3,
            StringRes.l_card_timeout_tip3),

    L_READ_DOWNLOAD_OK(StringRes.l_read_download_ok),
    R_READ_START(StringRes.r_read_ok,true),
    // 朗读在线
    R_READ_OK_ONLINE(StringRes.r_read_ok_online,true),
    // 朗读完成： 本地
    R_READ_PAGE_END(StringRes.r_read_page_end,true),
    // 朗读：翻页
    R_PAGECHANGED(StringRes.r_pagechanged,true),
    // 读卡：翻页
    R_CARDPAGECHANGED(StringRes.r_cardchanged,true),
    L_READ_SHIBAI(StringRes.l_reading_fail_tip1,
            StringRes.l_reading_fail_tip2,
            StringRes.l_reading_fail_tip3,
            StringRes.l_reading_fail_tip4),
    L_READING_FAIL_TIP1(StringRes.l_reading_fail_tip1),
    L_READING_FAIL_TIP2(StringRes.l_reading_fail_tip2),
    L_READING_FAIL_TIP3(StringRes.l_reading_fail_tip3),
    L_READING_FAIL_TIP4(StringRes.l_reading_fail_tip4),
    L_READING_FAIL_TIP5(StringRes.l_reading_fail_exit),
    L_READING_SUCCESS_ONLINE(StringRes.l_reading_success_online),
    L_READING_SUCCESS_LOCAL(StringRes.l_reading_success_local),
    L_READ_NO_AUDIO(StringRes.l_read_buhuidu_g1),  // 无音频
    L_READ_RESOURCE_ERROR(StringRes.l_read_resource_error),
    // 无网络
    L_READ_NOINTNET(StringRes.l_read_nointnet, true),
    L_READ_CLOSEBOOK(StringRes.l_read_closebook, true),
    // 已经读到最后一页了
    L_READ_CONTENT_LASTPAGE(StringRes.l_read_content_lastpage),
    // WIFI 登陆失败
    L_INIT_WIFI_LOGIN_FAILED(StringRes.l_init_wifi_login_failed),

    R_IDLE(StringRes.r_idle, true),

    L_CAMERA_FAILED(StringRes.l_camera_failed),
    L_UNAUTHORIZED_CHIP(StringRes.l_unauthorized_chip),

    //正在下载过程
    L_UPDATE_PROGRESS(StringRes.l_p0, StringRes.l_p1, StringRes.l_p2, StringRes.l_p3, StringRes.l_p4,
            StringRes.l_p5, StringRes.l_p6, StringRes.l_p7, StringRes.l_p8, StringRes.l_p9,
            StringRes.l_p10, StringRes.l_p11, StringRes.l_p12, StringRes.l_p13, StringRes.l_p14,
            StringRes.l_p15, StringRes.l_p16, StringRes.l_p17, StringRes.l_p18, StringRes.l_p19,
            StringRes.l_p20, StringRes.l_p21, StringRes.l_p22, StringRes.l_p23, StringRes.l_p24,
            StringRes.l_p25, StringRes.l_p26, StringRes.l_p27, StringRes.l_p28, StringRes.l_p29,
            StringRes.l_p30, StringRes.l_p31, StringRes.l_p32, StringRes.l_p33, StringRes.l_p34,
            StringRes.l_p35, StringRes.l_p36, StringRes.l_p37, StringRes.l_p38, StringRes.l_p39,
            StringRes.l_p40, StringRes.l_p41, StringRes.l_p42, StringRes.l_p43, StringRes.l_p44,
            StringRes.l_p45, StringRes.l_p46, StringRes.l_p47, StringRes.l_p48, StringRes.l_p49,
            StringRes.l_p50, StringRes.l_p51, StringRes.l_p52, StringRes.l_p53, StringRes.l_p54,
            StringRes.l_p55, StringRes.l_p56, StringRes.l_p57, StringRes.l_p58, StringRes.l_p59,
            StringRes.l_p60, StringRes.l_p61, StringRes.l_p62, StringRes.l_p63, StringRes.l_p64,
            StringRes.l_p65, StringRes.l_p66, StringRes.l_p67, StringRes.l_p68, StringRes.l_p69,
            StringRes.l_p70, StringRes.l_p71, StringRes.l_p72, StringRes.l_p73, StringRes.l_p74,
            StringRes.l_p75, StringRes.l_p76, StringRes.l_p77, StringRes.l_p78, StringRes.l_p79,
            StringRes.l_p80, StringRes.l_p81, StringRes.l_p82, StringRes.l_p83, StringRes.l_p84,
            StringRes.l_p85, StringRes.l_p86, StringRes.l_p87, StringRes.l_p88, StringRes.l_p89,
            StringRes.l_p90, StringRes.l_p91, StringRes.l_p92, StringRes.l_p93, StringRes.l_p94,
            StringRes.l_p95, StringRes.l_p96, StringRes.l_p97, StringRes.l_p98, StringRes.l_p99,
            StringRes.l_p100);
    /**
     * Field initializers run after the Enum constructor has set the name, so name() works here.
     * remote comes from the name prefix alone: R_IDLE is remote and L_READ_CLOSEBOOK is not.
     */
    private boolean remote = !isLocal();
    private boolean multiple = false;

    ReadTip(int resId) {
        this.resId = resId;
    }
    ReadTip(int resId, boolean remote) {
        this.resId = resId;
    }

    private int index = 0;
    private int[] resIds;

    /**
     * Calls with one id bind to ReadTip(int). This form stores two or more ids, marks the tip as
     * multiple and starts on the first; given a one-element array it only sets resId.
     */
    ReadTip(int... resIds) {
        if (resIds != null && resIds.length > 1) {
            this.resId = resIds[0];
            this.resIds = resIds;
            multiple = true;
        } else if (resIds != null && resIds.length == 1)
            this.resId = resIds[0];
    }

    private int resId;

    public int getResId() {
        return resId;
    }

    /**
     * An out-of-range index falls back to 0: for L_READ_SHIBAI's four entries, selectIndex(4)
     * selects tip1. Single-resource tips return false and keep their resId.
     */
    public boolean selectIndex(int index) {
        if (multiple && resIds != null && resIds.length > 1) {
            if (index < 0 || index >= resIds.length) index = 0;
            resId = resIds[index];
            return true;
        }
        return false;
    }

    // 用在 多样式的类型，随机取其中一条
    private static Random random;
    /**
     * The Random is created on first use and shared by all constants; nextInt(length) gives each
     * array slot an equal chance.
     */
    public boolean pickRandom() {
        if (multiple && resIds != null && resIds.length > 1) {
            if (random == null) random = new Random();
            int index = random.nextInt(resIds.length);
            resId = resIds[index];
            return true;
        }
        return false;
    }

    public boolean isRemote() {
        return remote;
    }

    /**
     * Rests on the naming convention: only constants whose names begin with L_ count as local.
     */
    public boolean isLocal() {
        return name().startsWith("L_");
    }
}

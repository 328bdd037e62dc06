/*
 * Lists the app's recorded clips, each holding a current raw resource id plus playback flags that
 * RingManager reads. Constants given several ids keep them in idList and switch the current id
 * with next() in round-robin order, with setIndex() or with random(); players then read getId().
 * Enum constants are app-wide singletons, so these switches and the flag setters change the clip
 * for every caller.
 */
package com.lannezo.bandubao.ui.alarm;

import com.lannezo.bandubao.R;

import java.util.Random;

/**
 * display:枚举类，控制录音播放队列
 * <ul>
 * <p/>
 * <li>整个应用使用到的到的所有录音资源 </li>
 * <li>可自定义是否播放 </li>
 * <li>可自定义是否允许叠加播放 </li>
 * <li>若资源包含多个，可自定义内置轮询播放队列 </li>
 * </ul>
 */
public enum Ring {
    L_LOAD_WELCOME(R.raw.l_load_welcome_tip1,R.raw.l_load_welcome_tip2,R.raw.l_load_welcome_tip3),

    L_LOAD_COMMEND(R.raw.l_load_commend_tip1,R.raw.l_load_commend_tip2,R.raw.l_load_commend_tip3)
  ;
    private static final String RING_PREFIX = "L_";
    private static Random random;
    private int id;
    private boolean isOpen = true;
    /**
     * Field initializers run after the enum name is set, so isLanguage() already sees it here:
     * clips whose names start with L_ default to not overlapping other media.
     */
    private boolean isPlayTogether = !isLanguage();

    /**
     * Set only when more than one id was given; next(), setIndex() and random() otherwise change
     * nothing and return false.
     */
    private boolean isMutiRadomPlay = false;
    private int curPos = 0;// 默认从0开始

    private int[] idList;

    Ring(int id) {
        this.id = id;
    }

    Ring(int id, boolean isPlayTogether) {
        this.id = id;
    }

    Ring(boolean isPlayTogether, int... id) {
        if (id != null && id.length > 1) {
            this.id = id[0];
            this.idList = id;
            isMutiRadomPlay = true;
        } else if (id != null && id.length == 1) {
            this.id = id[0];
        }
    }

    Ring(int... id) {
        // Several ids make the first one current and enable switching; a single id only sets id;
        // null or empty leaves id at 0.
        if (id != null && id.length > 1) {
            this.id = id[0];
            this.idList = id;
            isMutiRadomPlay = true;
        } else if (id != null && id.length == 1) {
            this.id = id[0];
        }
    }

    public int getId() {
        return id;
    }

    /**
     * 在多录音资源队列中取下一个
     */
    public boolean next() {
        boolean ok = false;
        if (isMutiRadomPlay && idList != null && idList.length > 1) {
            // With three ids, successive calls give idList[0], [1], [2]; curPos is then 3 and
            // wraps to 0. The first call repeats the clip the constructor already chose.
            if (curPos < 0 || curPos >= idList.length) {
                curPos = 0;
            }
            id = idList[curPos];
            ++curPos;
            ok = true;
        }
        return ok;
    }

    /**
     * 指定多录音资源队列index，切换到该录音
     */
    public boolean setIndex(int index) {
        boolean ok = false;
        if (isMutiRadomPlay && idList != null && idList.length > 1) {
            // An out-of-range index falls back to the first clip and rewinds curPos; an in-range
            // index leaves curPos alone, so next() keeps its own order.
            if (index < 0 || index >= idList.length) {
                curPos = 0;
                index = 0;
            }
            id = idList[index];
            ok = true;
        }
        return ok;
    }

    /**
     * 多录音资源队列中随机选取某个录音
     */
    public boolean random() {
        boolean ok = false;
        if (isMutiRadomPlay && idList != null && idList.length > 1) {
            // One Random is shared by all constants and created on first use; consecutive picks
            // can return the same clip.
            if (random == null) {
                random = new Random();
            }
            int num = random.nextInt(idList.length);
            id = idList[num];

            ok = true;
        }
        return ok;
    }

    /**
     * 是否允许多个录音叠加播放
     */
    public boolean isPlayTogether() {
        return isPlayTogether;
    }

    public void setPlayTogether(boolean playTogether) {
        isPlayTogether = playTogether;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isLanguage(){
        return this.name().startsWith(RING_PREFIX);
    }
}

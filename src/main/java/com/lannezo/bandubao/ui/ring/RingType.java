/*
 * Lists the prompt sounds with their raw resource ids. Each constant keeps a current resId, which
 * starts at its first id and can be switched by pickRandomResId to a random one of its ids. The
 * flags it carries are read by RingManager to decide whether and how to play it.
 */
package com.lannezo.bandubao.ui.ring;

import com.lannezo.bandubao.R;

import java.util.Random;

public enum RingType {
    L_LOAD_WELCOME(
            R.raw.l_load_welcome_tip1,
            R.raw.l_load_welcome_tip2,
            R.raw.l_load_welcome_tip3),
    L_LOAD_COMMEND(
            R.raw.l_load_commend_tip1,
            R.raw.l_load_commend_tip2,
            R.raw.l_load_commend_tip3);
    private static Random random;
    private int resId;
    private boolean enabled = true;
    /**
     * Field initializers run after the enum name is set, so name() works here; both constants
     * start with "L_", so both count as real rings and playTogether is false for each.
     */
    private boolean playTogether = !isRealRing();
    private boolean multiple = false;
    private int[] resIds;
    private int index = 0;

    RingType(int... resIds) {
        if (resIds != null && resIds.length > 1) {
            this.resId = resIds[0];
            this.resIds = resIds;
            multiple = true;
        } else if (resIds != null && resIds.length == 1) {
            this.resId = resIds[0];
        }
    }

    public int getResId() {
        return resId;
    }

    /**
     * 如果是多值策略，在调用前，需要现调用将随机值放到resId中
     * @return 返回是否成功，如果不是多值策略，不做任何操作，直接返回false；否则返回true
     */
    public boolean pickRandomResId() {
        if (multiple && resIds != null && resIds.length > 1) {
            if (random == null) {
                random = new Random();
            }
            // With three ids, nextInt(3) gives 0, 1 or 2, and the chosen entry stays in resId
            // until the next pick.
            int next = random.nextInt(resIds.length);
            resId = resIds[next];
            return true;
        }
        return false;
    }

    public boolean isPlayTogether() {
        return playTogether;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRealRing() {
        return this.name().startsWith("L_");
    }
}

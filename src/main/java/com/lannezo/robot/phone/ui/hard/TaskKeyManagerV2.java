/*
 * Turns raw key down and up events from the robot's hardware keys into actions: single short or
 * long presses, volume steps while a key is held, and two-key combinations. regKey and unRegKey
 * are the main entry points, and the BindRobotActivity variants handle only the Change and Home
 * combination. Down events go into a shared list keyed by key code, at most one entry per code. A
 * list of size two is checked for combinations, and otherwise the key falls through to
 * singleTapDown. Up events use the list's size and the remembered repeat counts to choose a
 * combination release, a single action or a plain removal. The Home-plus-volume combination sets
 * the timestamps that isVolumeUpUsefull reads, which blocks volume-up and Home handling for a
 * while afterwards.
 */
package com.lannezo.robot.phone.ui.hard;

import android.view.KeyEvent;

import com.lannezo.robot.app.debug.DocMedia;
import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.VolumeTricks;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.phone.ui.hard.face.FaceStatus;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.phone.ui.mainpage.UserStatistics;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide singleton that both supplies the key handling and implements the TaskKeyInterface
 * callbacks of its parent class.
 */
public class TaskKeyManagerV2 extends TaskKeyManager implements TaskKeyManager.TaskKeyInterface {
    public static final String TAG = "keyv2";
    /**
     * Created eagerly when the class loads, and use() recreates it only if the reference is null.
     */
    private static TaskKeyManagerV2 netIns = new TaskKeyManagerV2();

    /**
     * Reset to now by the constructor and by resetWhenResume, and read by isResumeHomeTime as the
     * start of a 3-second window.
     */
    private long time = System.currentTimeMillis();
    private boolean isFirstPressHomeM = false;
    /**
     * Latest repeat counts seen on key down, read later by singleTapUp to tell short presses from
     * long ones (for example keyCountVolRight <= 3 counts as short).
     */
    int keyCountHome, keyCountMsg, keyCountBook, keyCountListen, keyCountAI, keyCountVolRight, keyCountVolLeft;
    /**
     * Used as both the divisor and the top level: a volume percentage of 85 gives 85 / 9 = 9, and
     * anything above level 9 is clamped to 9.
     */
    private static final int VOL_LEVEL_VALUE = 9;
    /**
     * -1 means no level has been shown yet, so the first volume step always differs from it and
     * shows a face.
     */
    private int curVolumeValue = -1;

    /**
     * A held volume key steps the volume only on repeat counts 10, 20, 30 and so on.
     */
    private int VolFixLength = 10;
    /**
     * Time of the last accepted key down, used for the 800 ms debounce in singleTapDown.
     */
    private long lastKeyDownTime = -1;

    public static TaskKeyManagerV2 use() {
        if (netIns == null) {
            netIns = new TaskKeyManagerV2();
        }
        return netIns;
    }

    private compositeKeyListener listener;

    private boolean isHomeAndVolumePressTag = false;
    /**
     * Timestamps for the Home-plus-volume combination. They start negative, so isVolumeUpUsefull
     * returns true and the first HomeAndVolumePress passes its 2-second check.
     */
    private long lastCurVHPress = -3, lastPressVH = -4;

    private TaskKeyManagerV2() {
        loadTimeMap();
    }


    /**
     * Only the key codes put here get a timestamp from recordClickTime; releases of other keys are
     * ignored.
     */
    private void loadTimeMap() {
        timeMap = new HashMap<>();
        long l = System.currentTimeMillis();
        timeMap.put(KeyEvent.KEYCODE_HOME, l);
        timeMap.put(KeyEvent.KEYCODE_FUNCTION, l);
        timeMap.put(KeyEvent.KEYCODE_MEDIA_RECORD, l);

    }

    public synchronized boolean isFirstPressHome() {
        Log.d(TAG, "isFirstPressHome:" + isFirstPressHomeM);
        return isFirstPressHomeM;
    }

    public synchronized void setFirstPressHome(boolean firstPressHome) {
        isFirstPressHomeM = firstPressHome;
        Log.d(TAG, "setFirstPressHome:" + firstPressHome);
    }

    @Override
    public void resetWhenResume() {
        time = System.currentTimeMillis();
        // A resume reopens the 3-second window and marks the next Home press as the first one.
        setFirstPressHome(true);
    }

    /**
     * True when no more than 3000 ms have passed since construction or the last resumeWhenResume
     * call, for example 2500 ms gives true and 3200 ms gives false.
     */
    private boolean isResumeHomeTime() {
        long cur = System.currentTimeMillis();
        long tt = cur - time;
        Log.d(TAG, "isResumeHomeTime :" + tt);
        if (tt <= 3000) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean regKey(int keyCode, KeyEvent event) {
        log("RegKey:" + event.getKeyCode() + " " + event.getRepeatCount());
        // The list matches entries by key code, so a repeat of a held key replaces its old entry
        // and moves it to the end instead of adding a duplicate.
        if (!getEventArr().contains(event)) {
            getEventArr().add(event);
        } else {
            getEventArr().repleaceEvent(event);
        }
        // With two keys down, a combination can fire on every repeat event of either key, since
        // every down event passes through here.
        if (getEventArr().size() == 2) {
            log(" 组合 键....down ..." + getEventArr());
            if (isChange_Home(event)) {
                trigger_Change_Home();
            }
            if (isHomeAndVolumePress(event)) {
                // Volume pressed before Home: Home is dropped from the list and the volume key is
                // handled as a single down, so only Home-then-volume fires the combination.
                if (getEventArr().get(0).getKeyCode() == KeyEvent.KEYCODE_META_RIGHT) {
                    getEventArr().remove(event);
                    log(" 组合 键....down ... 移除当前 按键..." + getEventArr());
                    return singleTapDown(getEventArr().get(0).getKeyCode(), getEventArr().get(0));
                } else {
                    HomeAndVolumePress();
                    return true;
                }

            }
        }
        return singleTapDown(keyCode, event);
    }

    /**
     * count is the step index while the key is held (repeat 10 gives 1, repeat 20 gives 2). The
     * face name uses level plus one, so levels 0 to 9 map to show_volume_1 to show_volume_10.
     */
    private void showVolChange(boolean isUp, int count) {
        final int vc = VolumeTricks.use(Task.engine().getContext()).getVolPercentage();
        int vvl = vc / VOL_LEVEL_VALUE;
        if (vvl > VOL_LEVEL_VALUE) {
            vvl = VOL_LEVEL_VALUE;
        } else if (vvl < 0) {
            vvl = 0;
        }
        if (isUp) {
            // On the first step at the top level the ring and face still play even if the level
            // has not changed, so the user hears that the limit is reached.
            if (count <= 1 && vvl == VOL_LEVEL_VALUE) {
                RingManager.getInstance().playRing(Ring.R_VOLUME, true);
                final FaceStatus faceStatus = FaceStatus.valueOf("show_volume_" + (vvl + 1));
                TAStatusManagerV2.getInstance().showFace(faceStatus);
                curVolumeValue = vvl;
                slog("已调节到最大音量");
                return;
            }
        } else {
            if (count <= 1 && vvl == 0) {
                RingManager.getInstance().playRing(Ring.R_VOLUME, true);
                final FaceStatus faceStatus = FaceStatus.valueOf("show_volume_" + (vvl + 1));
                TAStatusManagerV2.getInstance().showFace(faceStatus);
                curVolumeValue = vvl;
                slog("已调节到最小音量");
                return;
            }
        }
        // On later steps, or within range, the face and ring play only when the level has changed,
        // which avoids repeating the same feedback on every step.
        if (vvl != curVolumeValue) {
            Log.d(TAG, "showVolChange vc:" + vc + ";vl:" + vvl);
            RingManager.getInstance().playRing(Ring.R_VOLUME, true);
            final FaceStatus faceStatus = FaceStatus.valueOf("show_volume_" + (vvl + 1));
            TAStatusManagerV2.getInstance().showFace(faceStatus);
            curVolumeValue = vvl;
            slog("调节音量到：" + vvl);
        }
    }

    private boolean singleTapDown(int keyCode, KeyEvent event) {
        boolean isHandle = true;
        // Non-Home initial presses within 800 ms of the last accepted down are dropped and taken
        // out of the list. Repeat events pass through and keep moving lastKeyDownTime forward
        // while a key is held.
        if (System.currentTimeMillis() - lastKeyDownTime < 800 && keyCode != KeyEvent.KEYCODE_HOME) {//除去home
            if (event.getRepeatCount() == 0) {
                getEventArr().remove(event);
                Log.d(TAG, "按键太频繁...." + getEventArr().size());
                return isHandle;
            }
        }
        lastKeyDownTime = System.currentTimeMillis();
        Log.d(TAG, "按键事件 按下" + System.currentTimeMillis() + "  " + event.getRepeatCount());
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                //长按不触发
                keyCountHome = event.getRepeatCount();
                break;
            case KeyEvent.KEYCODE_META_RIGHT:
                // While the Home-plus-volume combination is active or inside its 2-second
                // cool-down, volume-up repeats neither change the volume nor update
                // keyCountVolRight.
                if (!isVolumeUpUsefull()) {
                    Log.d(TAG, "屏蔽音量+按下");
                    break;
                }
                keyCountVolRight = event.getRepeatCount();
                // A repeat count above 3 is needed, so the first step comes at repeat 10, and then
                // one step every 10 repeats.
                if (keyCountVolRight > 3 && keyCountVolRight % VolFixLength == 0) {
                    VolumeTricks.use(Task.engine().getContext()).upVol();
                    showVolChange(true, keyCountVolRight / VolFixLength);
                }
                break;
            case KeyEvent.KEYCODE_META_LEFT:
                keyCountVolLeft = event.getRepeatCount();
                if (keyCountVolLeft > 3 && keyCountVolLeft % VolFixLength == 0) {
                    VolumeTricks.use(Task.engine().getContext()).downVol();
                    showVolChange(false, keyCountVolLeft / VolFixLength);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_RECORD:
                keyCountMsg = event.getRepeatCount();
                // Repeat count 0 is the initial down and 1 is the first auto-repeat, so the
                // long-press action below runs once per hold.
                if (keyCountMsg == 0) {
                    DocMedia.aiTime("begin press msg", true);
                }
                if (keyCountMsg == 1) {//第一次长按
                    Msg.t("长按消息");
                    Msg.v(200);
                    slog("消息键长按");
                    UserStatistics.use().KeyCount(UserStatistics.KeyStatus.AIKeyLong);
                    DocMedia.aiTime("begin gotoRecordMode ", false);
                    DocMedia.aiTime("end gotoRecordMode ", false);
                }
                break;
            case KeyEvent.KEYCODE_B:
                keyCountBook = event.getRepeatCount();
                break;
            case KeyEvent.KEYCODE_L:
                keyCountListen = event.getRepeatCount();
                break;
            case KeyEvent.KEYCODE_I:
                keyCountAI = event.getRepeatCount();
                Log.d(TAG, "keycode I ... count:" + keyCountAI);
                // The handling here runs on the initial down (repeat 0), not on a repeat.
                if (keyCountAI == 0) {
                    DocMedia.aiTime("begin press ai", true);
                    Msg.t("长按AI");
                    Msg.v(200);
                    slog("人机对话键长按");
                    UserStatistics.use().KeyCount(UserStatistics.KeyStatus.MsgKeyLong);
                    DocMedia.aiTime("begin addChatV2 ", false);
                    DocMedia.aiTime("end addChatV2 ", false);

                }
                break;
            default:
                // Unknown keys return false so the caller can pass them on to default handling.
                isHandle = false;
                break;
        }
        return isHandle;
    }

    @Override
    public boolean regKeyOnBindRobotActivity(int keyCode, KeyEvent event) {
        if (!getEventArr().contains(event)) {
            getEventArr().add(event);
        }
        if (getEventArr().size() == 2) {
            if (isChange_Home(event)) {
                trigger_Change_Home();
            }
        }
        return false;
    }

    @Override
    public boolean unRegKeyOnBindRobotActivity(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        log("unRegKey:" + event.getKeyCode() + "\nArrSize:" + getEventArr().size());
        // The time is recorded before any early return, so Home, FUNCTION and MEDIA_RECORD
        // releases are always timed.
        recordClickTime(keyCode);
        if (getEventArr().size() == 0) {
            Log.d(TAG, "unRegKey size is 0 ,return ...");
        } else if (getEventArr().size() == 2 && isChange_Home(event)) {
            slog("Change & Home");
            release_Change_Home();
            getEventArr().clear();
            isHandle = true;
        } else {
            getEventArr().remove(event);
            Log.d(TAG, "unRegKey size is 2 ,return ...event:" + event.getKeyCode());
        }
        return isHandle;
    }


    @Override
    public boolean unRegKey(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        log("unRegKey:" + event.getKeyCode() + "\nArrSize:" + getEventArr().size());
        recordClickTime(keyCode);
        if (getEventArr().size() == 0) {
            Log.d(TAG, "unRegKey size is 0 ,return ...");
        } else if (getEventArr().size() == 1) {
            // Releasing Home or volume-up after the combination fired ends it through the listener
            // instead of running a single-key action.
            if (isUpHomeAndVolumePress(event)) {
                getEventArr().clear();
                isHandle = true;
            } else {
                isHandle = singleTapUp(keyCode, event);
                getEventArr().clear();
                Log.d(TAG, "unRegKey size is 1 ,return ...");
            }
        } else {
            if (getEventArr().size() == 2) {
                log(" 组合 键....up..." + getEventArr());
                if (isChange_Home(event)) {
                    slog("Change & Home");
                    release_Change_Home();
                    getEventArr().clear();
                    return true;
                }
                if (isHomeAndVolumePress(event)) {
                    // Mirrors regKey: with volume first, only the released key is removed and no
                    // action runs.
                    if (getEventArr().get(0).getKeyCode() == KeyEvent.KEYCODE_META_RIGHT) {
                        getEventArr().remove(event);
                        log(" 组合 键....up ... 移除当前 按键..." + getEventArr());
                        return isHandle;
                    } else {
                        // Home-first combination: ending it starts the 2-second block that
                        // isVolumeUpUsefull enforces.
                        clearHomeAndVolumePress();
                        getEventArr().remove(event);
                        return true;
                    }
                }
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_RECORD || event.getKeyCode() == KeyEvent.KEYCODE_I) {
                if (getEventArr().contains(KeyEvent.KEYCODE_HOME)) {
                    isHandle = singleTapUp(keyCode, event);
                    getEventArr().clear();
                    Log.d(TAG, "unRegKey size is 1 ,return ...");
                    return isHandle;
                }
            }
            getEventArr().remove(event);
            Log.d(TAG, "unRegKey size is 2 ,return ...event:" + event.getKeyCode() + "   " + getEventArr());
        }
        return isHandle;
    }

    private void ding() {
        RingManager.getInstance().playRing(Ring.R_VOLUME, true);

    }

    private HashMap<Integer, Long> timeMap;

    private void recordClickTime(int keycode) {
        // The map can be rebuilt here if it is null; the constructor already fills it.
        if (timeMap == null) {
            loadTimeMap();
        }
        if (timeMap.containsKey(keycode)) {
            timeMap.put(keycode, System.currentTimeMillis());
        }
    }

    private boolean singleTapUp(int keyCode, KeyEvent event) {
        boolean isHandle = true;
        Log.d(TAG, "按键事件" + System.currentTimeMillis());
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                // Home short presses are ignored during the same combination block that applies to
                // volume-up.
                if (!isVolumeUpUsefull()) {
                    Log.d(TAG, "屏蔽音量+按下");
                    break;
                }
                Msg.t("短按Home");
                Log.d(TAG, "短按HOME");
                slog("Home键短按");
                UserStatistics.use().KeyCount(UserStatistics.KeyStatus.HomeKeyShort);
                ding();
                TaskCenter.use().clearListenCount();
                TaskCenter.use().pressHomeLong();
                break;
            case KeyEvent.KEYCODE_META_RIGHT:
                if (!isVolumeUpUsefull()) {
                    Log.d(TAG, "屏蔽音量+按下");
                    break;
                }
                // keyCountVolRight keeps the last repeat count seen on down, so a hold past repeat
                // 3 is logged as a long press and does not trigger touchRightKey.
                if (keyCountVolRight <= 3) {
                    slog("短按right");
                    TaskCenter.use().touchRightKey();
                } else {
                    slog("长按right");
                }

                break;

            case KeyEvent.KEYCODE_META_LEFT:
                if (keyCountVolLeft <= 3) {
                    slog("短按left");
                    TaskCenter.use().touchLeftKey();
                } else {
                    slog("长按left");
                }

                break;
            case KeyEvent.KEYCODE_L:
                slog("短按Listen");
                ding();
                TaskCenter.use().touchListenKey();
                break;
            case KeyEvent.KEYCODE_MEDIA_RECORD:

                slog("消息键短按或抬起:" + keyCountMsg);

                // The ring plays only for a tap (no repeat seen). A hold that reached the
                // long-press branch in singleTapDown does not play it.
                if (keyCountMsg < 1) {
                    ding();
                }
                UserStatistics.use().KeyCount(UserStatistics.KeyStatus.MsgKeyShort);

                TaskCenter.use().clearListenCount();
                break;
            case KeyEvent.KEYCODE_B:
                slog("短按Book");
                ding();

                TaskCenter.use().playOrPauseV2();
                TaskCenter.use().clearListenCount();
                break;
            case KeyEvent.KEYCODE_I:
                Msg.t("短按AI或抬起:" + keyCountAI);
                Log.d(TAG, "ai keyCountAI:" + keyCountAI);
                if (keyCountAI >= 0 && keyCountAI < 10) {
                }
                break;
            default:
                isHandle = false;
                break;
        }
        return isHandle;
    }

    /**
     * Ends the combination only when a listener is registered; with no listener the tag stays set.
     */
    private boolean isUpHomeAndVolumePress(KeyEvent event) {
        boolean isHandle = false;
        if (isHomeAndVolumePressTag) {
            if (isSpecificKey(event, KeyEvent.KEYCODE_HOME) || isSpecificKey(event, KeyEvent.KEYCODE_META_RIGHT)) {
                if (listener != null) {
                    listener.onOverComKeyListener();
                    isHomeAndVolumePressTag = false;
                    return true;
                }
            }
        }
        return isHandle;
    }

    /**
     * When the event is in the list either order matches. Otherwise only volume-up at index 0 and
     * Home at index 1 match. A match sets the tag that isUpHomeAndVolumePress checks later. The
     * list must hold at least two entries.
     */
    private boolean isHomeAndVolumePress(KeyEvent event) {
        boolean isHomeAndVolumePress = false;
        boolean isEventIncluded = getEventArr().contains(event);
        if (isEventIncluded) {
            if (isSpecificKey(getEventArr().get(0), KeyEvent.KEYCODE_HOME) && isSpecificKey(getEventArr().get(1), KeyEvent.KEYCODE_META_RIGHT)) {
                isHomeAndVolumePress = true;
            } else if (isSpecificKey(getEventArr().get(1), KeyEvent.KEYCODE_HOME) && isSpecificKey(getEventArr().get(0), KeyEvent.KEYCODE_META_RIGHT)) {
                isHomeAndVolumePress = true;
            }
        } else {
            if (isSpecificKey(getEventArr().get(1), KeyEvent.KEYCODE_HOME) && isSpecificKey(getEventArr().get(0), KeyEvent.KEYCODE_META_RIGHT)) {
                isHomeAndVolumePress = true;
            }
        }
        if (isHomeAndVolumePress) {
            isHomeAndVolumePressTag = true;
        }
        return isHomeAndVolumePress;
    }

    @Override
    public String getDebugMsg() {
        // Shows how long the combination has been active, or 0 when lastCurVHPress is not
        // positive.
        return "HomeAndVolumePress Timeout:" + (lastCurVHPress > 0 ? (System.currentTimeMillis() - lastCurVHPress) : 0);
    }

    public void HomeAndVolumePress() {
        // Throttled to once per 2 seconds from the last activation. With no listener,
        // lastCurVHPress is set to -1, so later presses pass this check again.
        if (System.currentTimeMillis() - lastCurVHPress > 2 * 1000) {
            if (listener != null) {
                ding();
                listener.onComKeyListener();
                lastCurVHPress = System.currentTimeMillis();
                lastPressVH = System.currentTimeMillis();
            } else {
                lastCurVHPress = -1;
            }
        }
        // Runs on every call, whether or not the throttle or listener let the combination through.
        TaskCenter.use().showAllMsg();


    }

    private void clearHomeAndVolumePress() {
        lastCurVHPress = -1;
        lastPressVH = System.currentTimeMillis();
    }

    private boolean isVolumeUpUsefull() {
        // Example: after clearHomeAndVolumePress, lastCurVHPress is -1 and lastPressVH is now, so
        // this is false until 2000 ms pass. While the combination is active, lastCurVHPress is
        // positive and this stays false.
        return lastCurVHPress <= 0 && (lastPressVH <= 0 || System.currentTimeMillis() - lastPressVH >= 2 * 1000);
    }

    @Override
    public void regCompositeKeyListener(compositeKeyListener listener) {
        this.listener = listener;
    }

    /**
     * Same ordering rules as isHomeAndVolumePress but for Home with FUNCTION, and it sets no
     * state.
     */
    private boolean isChange_Home(KeyEvent event) {
        boolean isEventIncluded = getEventArr().contains(event);
        if (isEventIncluded) {
            if (isSpecificKey(getEventArr().get(0), KeyEvent.KEYCODE_HOME) && isSpecificKey(getEventArr().get(1), KeyEvent.KEYCODE_FUNCTION)) {
                return true;
            } else if (isSpecificKey(getEventArr().get(1), KeyEvent.KEYCODE_HOME) && isSpecificKey(getEventArr().get(0), KeyEvent.KEYCODE_FUNCTION)) {
                return true;
            }
        } else if (isSpecificKey(getEventArr().get(1), KeyEvent.KEYCODE_HOME) && isSpecificKey(getEventArr().get(0), KeyEvent.KEYCODE_FUNCTION)) {
            return true;
        }
        return false;
    }

    private boolean isSpecificKey(KeyEvent event, int spKey) {
        return event.getKeyCode() == spKey;
    }

    private void trigger_Change_Home() {
        // Pressing the pair cancels the charging animation and shows the status detail, which
        // release_Change_Home hides again on release.
        TAStatusManager.getInstance().cancelChargingAnim();
        TAStatusManager.getInstance().showStatusDetail(true);
    }

    private void release_Change_Home() {
        TAStatusManager.getInstance().showStatusDetail(false);
    }


    private KeyEventArr mEventArr;

    /**
     * Created on first use, so every path shares one list for the singleton's lifetime.
     */
    public KeyEventArr getEventArr() {
        if (mEventArr == null) {
            mEventArr = new KeyEventArr();
        }
        return mEventArr;
    }

    public void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Writes to the debug log and also to DocSys under the same tag.
     */
    public void slog(String msg) {
        Log.d(TAG, msg);
        DocSys.logS(TAG + " " + msg);
    }

    /**
     * List of held keys with key-code equality. contains, remove and repleaceEvent all compare
     * getKeyCode(), so two events with the same code count as the same key.
     */
    private class KeyEventArr extends ArrayList<KeyEvent> {
        public boolean contains(KeyEvent event) {
            for (KeyEvent e : this) {
                if (e.getKeyCode() == event.getKeyCode()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Used by unRegKey to check whether Home is still held, using only the code.
         */
        public boolean contains(int eventKeycode) {
            for (KeyEvent e : this) {
                if (e.getKeyCode() == eventKeycode) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Removes the first entry with the same code and adds the new event at the end. If no
         * entry matches, nothing is added.
         */
        public void repleaceEvent(KeyEvent event) {
            if (remove(event)) {
                add(event);
            }
        }

        // matches by key code rather than by event identity
        public boolean remove(KeyEvent event) {
            log("KeyEventArr remove:" + event.getKeyCode());
            for (int i = 0; i < size(); i++) {
                if (get(i).getKeyCode() == event.getKeyCode()) {
                    // remove(int) runs ArrayList's index-based removal, not this method again, so
                    // only the first matching entry is removed.
                    remove(i);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void clear() {
            log("KeyEventArr clear");
            super.clear();
        }

        @Override
        public boolean add(KeyEvent object) {
            log("KeyEventArr add");
            return super.add(object);
        }
    }
}

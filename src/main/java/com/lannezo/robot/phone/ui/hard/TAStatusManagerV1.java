/*
 * Keeps one singleton record of battery, wifi, message, work-mode and menu-option state, and turns
 * it into one picture on the hardware screen and one LED style. Each state change stores a
 * StatusBean with an on/off flag in two priority tables, one for the screen and one for the LED,
 * then schedules a debounced refresh on StateHandler. When the refresh runs, the lowest-keyed bean
 * that is switched on in each table decides what is shown; if no screen bean is on, the current
 * work mode is drawn. Work-mode changes are also sent to the app over HTTP, and the results come
 * back through taskOk and taskFail. init must run first: until it does there is no option list and
 * no handler, so refreshes are never scheduled.
 */
package com.lannezo.robot.phone.ui.hard;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannezo.dooba.R;
import com.lannezo.imlib.IMAgent;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.config.Action;
import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.app.enums.BatteryStatus;
import com.lannezo.robot.app.enums.SystemStatus;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.receiver.BatteryChangeReceiver;
import com.lannezo.robot.phone.receiver.NetWorkChangedReceiver;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonManager;
import com.lannezo.robot.phone.ui.listen.BaseLocalPlayerFragment;
import com.lannezo.robot.phone.ui.mainpage.StatusBean;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.phone.ui.play.record.biz.MsgState;
import com.lannezo.robot.phone.ui.setting.wifiset.WifiSetManager;
import com.lannezo.robot.phone.util.UIAgent;
import com.lannezo.robot.phone.util.UIAgent.LED_STYLE;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Task.OnHttp so that the status push sent by pushStateToApp reports its result to
 * taskOk or taskFail on this same object.
 */
public class TAStatusManagerV1 extends TAStatusManager implements Task.OnHttp<Response<?>>, TAStatusInterface {
    private BatteryChangeReceiver battery_receiver;

    private NetWorkChangedReceiver netword_change_receiver;

    /**
     * Holds the last battery percentage given to recordBattery and picks both the battery picture
     * and the charging-animation frames; until the first report, the default of 30 falls in the
     * 30–59 band.
     */
    private int mBatteryCount = 30;
    private boolean isRelease = false;
    private List<Option> mOptions; // 可循环切换的选项列表

    // ta state collection
    private static SparseArray<StatusBean> mScreenStatus;
    /**
     * The screen table above and this LED table each map a priority level to the bean last loaded
     * for it, with lower keys winning; both are static, so every instance shares them, and
     * initStateCollection replaces them.
     */
    private static SparseArray<StatusBean> mLedStatus;

    // 当前时刻的状态
    private Option mCurOption = Option.None; // 用户当前选择的选项
    private TaskStatus mUsingStatus; // 主业务状态
    private BatteryStatus mBatteryStatus = BatteryStatus.UnKnown; // 电池状态
    private WifiState mWifiState = WifiState.UnKnown; // wifi连接状态
    private MsgState mMsgState; // 消息状态

    private StateHandler mHandler;
    /**
     * Message codes for StateHandler: 0 is the debounced redraw, 1 the delayed IM login check, 2
     * one charging-animation frame; handleMessage treats any code other than 1 and 2 as a redraw.
     */
    private static final int HANDLER_FLAG_STATE_CHANGED = 0;
    private static final int HANDLER_FLAG_RECONNECT_IM = 1;
    private static final int HANDLER_FLAG_CHARGING = 2;

    private boolean isDebug = true;
    private String TAG = "TAStatusSpy";
    /**
     * Rings chosen by batteryChangedInner and wifiChangedInner; they are set to null before each
     * choice so a ring from an earlier state is never replayed.
     */
    private Ring batteryRingR;
    private Ring batteryRingL;
    private Ring wifiRingR;
    private Ring wifiRingL;

    private static TAStatusManagerV1 _inst;

    private TAStatusManagerV1() {
    }

    /**
     * Created lazily on the first call; release clears it, so the next call builds a fresh
     * instance that needs init again.
     */
    public static TAStatusManagerV1 getInstance() {
        if (null == _inst)
            _inst = new TAStatusManagerV1();
        return _inst;
    }

    @Override
    public void init() {
        // V2 hardware gets the shorter four-option cycle that leaves out chat, reading, messages,
        // wifi setup and update check.
        if (Task.engine().isDoobaV2())
            initOptionsV2();
        else
            initOptions();
        initStateCollection();
    }

    @Override
    public void regisReciver() {
        registerBatterySpy();
        registerWifiSpy();
    }

    /**
     * Context.unregisterReceiver throws for a receiver that is not registered, and the catch keeps
     * that from escaping when this runs twice or before regisReciver.
     */
    @Override
    public void unRegisReceiver() {
        try {
            Context ctx = Task.engine().getContext();
            if (null != battery_receiver && null != ctx)
                ctx.unregisterReceiver(battery_receiver);
            if (null != netword_change_receiver && null != ctx)
                ctx.unregisterReceiver(netword_change_receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerBatterySpy() {
        IntentFilter battery_filter = new IntentFilter();
        battery_filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        battery_filter.addAction(Intent.ACTION_BATTERY_OKAY);
        battery_filter.addAction(Intent.ACTION_BATTERY_LOW);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering hands the current battery
        // state to the receiver straight away instead of waiting for the next change.
        battery_filter.setPriority(Integer.MAX_VALUE);
        battery_receiver = new BatteryChangeReceiver();
        Task.engine().getContext().registerReceiver(battery_receiver, battery_filter);
    }

    private void registerWifiSpy() {
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiFilter.setPriority(Integer.MAX_VALUE);
        netword_change_receiver = new NetWorkChangedReceiver();
        Task.engine().getContext().registerReceiver(netword_change_receiver, wifiFilter);
    }

    public void release() {
        // After this, showLed and showHardwareScreen ignore every drawing request from this
        // instance.
        _inst = null;
        isRelease = true;
    }

    private void initStateCollection() {
        mScreenStatus = new SparseArray<>();
        mLedStatus = new SparseArray<>();
        // The no-argument Handler constructor binds to the Looper of the thread calling init, so
        // every redraw, IM check and charging frame runs on that thread.
        mHandler = new StateHandler();
        // Seeds levels 0 to 6 in both tables with beans that are off, so each key from 0 up to one
        // less than the table size exists; the StateHandler loops rely on this because they look
        // beans up by key with get(i).
        loadAllStatus();
    }

    private void stateHasChanged() {
        stateHasChanged(1000);
    }

    /**
     * Any pending redraw is dropped and a new one queued, so a burst of changes inside the delay
     * (1000 ms by default) leads to a single redraw.
     */
    private void stateHasChanged(long delay) {
        if (null != mHandler) {
            mHandler.removeMessages(HANDLER_FLAG_STATE_CHANGED);
            mHandler.sendEmptyMessageDelayed(HANDLER_FLAG_STATE_CHANGED, delay);
        }
    }

    private void loadAllStatus() {
        loadSettingStatus(false);
        loadDetailStatus(false);
        loadWifi(false);
        loadBatteryLow(false);
        loadWork(false);
        loadBatteryCharging(false);
        loadMsg(false);
    }

    /**
     * Each loader replaces the bean at a fixed level. Screen order from first to last: detail 0,
     * setting 1, working 2, charging 3, battery low 4, message 5, wifi 6. LED order: detail 0,
     * setting 1, message 2, charging 3, battery low 4, wifi 5, working 6.
     */
    private void loadSettingStatus(boolean on_off) {
        loadState("state_setting", null, 1, 1, on_off);
    }

    private void loadDetailStatus(boolean on_off) {
        loadState("state_detail_info", null, 0, 0, on_off);
    }

    private void loadWifi(boolean on_off) {
        loadState("state_wifi", mWifiState, 6, 5, on_off);
    }

    private void loadBatteryLow(boolean on_off) {
        loadState("state_battery_low", mBatteryStatus, 4, 4, on_off);
    }

    private void loadWork(boolean on_off) {
        loadState("state_working", mUsingStatus, 2, 6, on_off);
        // Switching work on also switches the setting bean off, so a running mode is not hidden
        // behind the setting screen at level 1.
        if (on_off)
            loadSettingStatus(false);
    }

    private void loadBatteryCharging(boolean on_off) {
        loadState("state_battery_charging", mBatteryStatus, 3, 3, on_off);
    }

    private void loadMsg(boolean on_off) {
        loadState("state_msg", mMsgState, 5, 2, on_off);
    }

    /**
     * SparseArray.append falls back to put when the key already exists, so each call replaces the
     * bean at that level instead of adding a second entry.
     */
    private void loadState(String des, SystemStatus status, int screen_level, int led_level, boolean on_off) {
        StatusBean state = new StatusBean(des, status, screen_level, led_level, on_off);
        if (null == mScreenStatus)
            mScreenStatus = new SparseArray<>();
        if (null == mLedStatus)
            mLedStatus = new SparseArray<>();
        mScreenStatus.append(state.screen_level, state);
        mLedStatus.append(state.led_level, state);
    }

    private void initOptions() {
        mOptions = new ArrayList<>();
        mOptions.add(Option.Chat);
        mOptions.add(Option.Story);
        mOptions.add(Option.Songs);
        mOptions.add(Option.Enghish);
        mOptions.add(Option.Chinese);
        mOptions.add(Option.Read);
        mOptions.add(Option.Message);
        mOptions.add(Option.WifiSet);
        mOptions.add(Option.UpdateCheck);
    }

    private void initOptionsV2() {
        mOptions = new ArrayList<>();
        mOptions.add(Option.Story);
        mOptions.add(Option.Songs);
        mOptions.add(Option.Enghish);
        mOptions.add(Option.Chinese);
    }

    @Override
    public void changeOption() {
        // Steps to the next option, starting at the first one from None. With the four V2 options,
        // Chinese is at index 3, so index becomes 4, equals the size, and the cycle ends with a
        // reset to None and an idle status. An option missing from the list gives indexOf −1 and
        // restarts at index 0.
        int index = 0;
        if (mCurOption == Option.None) {
            index = 0;
        } else {
            index = mOptions.indexOf(mCurOption);
            index++;
        }
        // An empty list also lands here from None, because 0 equals size 0.
        if (index == mOptions.size()) {
            resetOption();
            Log.d(TAG, "setCurStatus--> idle");
            TaskCenter.use().setCurStatus(TaskStatus.idle);
        } else
            optionChanged(mOptions.get(index % mOptions.size()));
    }

    @Override
    public void resetOption() {
        optionChanged(Option.None);
    }

    @Override
    public Option getCurOption() {
        return mCurOption;
    }

    private void optionChanged(Option opt) {
        if (mCurOption != opt)
            mCurOption = opt;
        else
            logW("Option与上次相比未发生改变");
        // Runs even when the option did not change, so choosing the same option again redraws its
        // icon.
        optionChangedInner();
    }

    @Override
    public void usingStatusChanged(TaskStatus status) {
        // Only a real change is pushed to the app, but the screen work below runs either way.
        if (mUsingStatus != status) {
            mUsingStatus = status;
            pushStateToApp(status);
        } else
            logW("TA使用状态与上次相比未发生改变");
        usingStatusChangedInner();
    }

    private void pushStateToApp(TaskStatus status) {
        // Mode codes sent to the app: 2 sleep, 3 cartoon, 4 recording, 5 any audio playback mode,
        // 1 for everything else, idle included.
        int mode = 1;
        switch (status) {
            case sleep:
                mode = 2;
                break;
            case play_cartoon:
                mode = 3;
                break;
            case play_story:
            case chinese:
            case songs:
            case english:
            case morning:
            case night:
                mode = 5;
                break;
            case recording:
                mode = 4;
                break;
            default:
                mode = 1;
                break;
        }
        // The battery status is sent as its enum ordinal, so reordering BatteryStatus changes the
        // number the server receives.
        Task.getContentManagerV2().updateTAStatus(mBatteryStatus.ordinal(), mode, this);
    }

    public boolean isBatteryCharging() {
        return mBatteryStatus == BatteryStatus.Charging;
    }

    @Override
    public void recordBattery(int battery) {
        // Only stores the value; the picture changes at the next redraw that shows detail or a
        // charging frame.
        mBatteryCount = battery;
    }

    @Override
    public void batteryChanged(BatteryStatus status) {
        // A repeated status is ignored completely: no beans, no drawing, no ring.
        if (mBatteryStatus != status) {
            mBatteryStatus = status;
            // Cleared before batteryChangedInner so that only a ring chosen for the new status
            // plays; of the cases there, only Charging assigns one.
            batteryRingL = null;
            batteryRingR = null;
            batteryChangedInner();
            if (null != batteryRingR)
                RingManager.getInstance().playRing(batteryRingR); //播放声音提示
            if (null != batteryRingL)
                RingManager.getInstance().playRing(batteryRingL);//播放声音提示
        } else {
            logW("Battery状态与上次相比未发生改变");
        }
    }

    @Override
    public void cancelChargingAnim() {
        // Does nothing before init, because the handler does not exist yet.
        if (null != mHandler)
            mHandler.cancelChargingAnim();
    }

    @Override
    public void wifiChanged(WifiState state) {
        // A repeated wifi state is ignored, with no redraw.
        if (mWifiState != state) {
            mWifiState = state;
            wifiRingL = null;
            wifiRingR = null;
            wifiChangedInner();
        } else {
            logW("Wifi状态与上次相比未发生改变");
        }
    }

    @Override
    public void msgStatusChanged(MsgState state) {
        if (mMsgState != state)
            mMsgState = state;
        else
            logW("Msg状态与上次相比未发生改变");
        // Runs even when the state did not change, so an unread message is drawn again.
        msgStatusChanged();
    }

    @Override
    public void taskOk(String taskId, Response<?> obj) {
        // The HTTP call finished; isSuccess splits business success from business failure, and
        // both are matched on the action URL used as the task id.
        if (obj.isSuccess())
            bizSuccess(taskId, obj.result);
        else
            bizFailed(taskId, obj);
    }

    private void bizFailed(String taskId, Response<?> obj) {
        if (TextUtils.equals(taskId, Action.PUSH.getUrl())) {
            logW("Push Fail" + obj.desc);
        } else if (TextUtils.equals(taskId, Action.UpdateTAState.getUrl())) {
            // An unbound device plays the unbound-user ring; the end callback does nothing.
            if (obj.isTAUnbound()) {
                DocSys.logS("=====>update ta state 's find ta is not bind ......");
                RingManager.getInstance().playRing(Ring.L_UNBONDED_USER, new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {
                    }
                }, true);
            }
        } else {
            logW("是啥消息啊Fail Msg:" + taskId);
        }
    }

    private void bizSuccess(String taskId, Result result) {
        if (TextUtils.equals(taskId, Action.PUSH.getUrl())) {
            logD("Push Ok");
        } else if (TextUtils.equals(taskId, Action.UpdateTAState.getUrl())) {
            logW("同步硬件信息成功");
        }
    }

    @Override
    public void taskFail(String taskId, int httpStatus, Object msg) {
        // Network-level failures are only logged, with no retry.
        if (TextUtils.equals(taskId, Action.PUSH.getUrl())) {
            logW("Push Fail 网络错误");
        } else if (TextUtils.equals(taskId, Action.UpdateTAState.getUrl())) {
            logW("同步硬件信息失败 网络错误");
        }
    }

    protected void logE(String msg) {
        // Logging is gated by isDebug and skips empty messages.
        if (isDebug && !TextUtils.isEmpty(msg))
            Log.e(TAG, msg);
    }

    protected void logW(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg))
            Log.w(TAG, msg);
    }

    protected void logD(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg))
            Log.d(TAG, msg);
    }

    protected void logI(String msg) {
        if (isDebug && !TextUtils.isEmpty(msg))
            Log.i(TAG, msg);
    }

    private void showLed(boolean withoutScreen, LED_STYLE style) {
        // Inner methods pass their stable flag as withoutScreen, so the LED is left alone during a
        // StateHandler redraw, where checkLed sets it instead.
        if (isRelease || withoutScreen)
            return;
        UIAgent.ledShow(style);
    }

    private void showHardwareScreen(final int resID) {
        if (isRelease)
            return;
        // Nothing is drawn while the task status is sleep, so the sleep picture stays.
        if (TaskCenter.use().getTaskStatus() == TaskStatus.sleep)
            return;
        // Drawing is posted to the UI thread, so it may happen after this method returns; resID is
        // captured as final for that.
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                UIAgent.screenShow(resID);
            }
        });

    }

    @Override
    public void setScreenListener(boolean on) {
        // Calls UIAgent directly on the caller's thread rather than through showHardwareScreen, so
        // it also draws in sleep status and after release.
        if (on) {
            UIAgent.sreenLastShow();
            UIAgent.pledShow(UIAgent.PLED_STATUS.light);
        } else {
            UIAgent.screenShow(R.raw.show_sleep);
            UIAgent.pledShow(UIAgent.PLED_STATUS.breath);
        }
    }

    private void batteryChangedInner() {
        batteryChangedInner(false);
    }

    /**
     * With stable false (a real event) it updates the beans, draws at once and schedules a redraw.
     * With stable true (from StateHandler) it only redraws the screen, skipping the LED and
     * scheduling nothing, so a redraw cannot trigger itself.
     */
    private void batteryChangedInner(boolean stable) {

        logD("Battery Status Changed:" + mBatteryStatus);
        switch (mBatteryStatus) {
            case DisCharging:
                loadBatteryCharging(false);
                loadBatteryLow(false);
                // Discharging draws nothing itself and stops the animation. The screen falls back
                // to whatever wins at the next refresh.
                cancelChargingAnim();
                break;
            case Charging:
                loadBatteryCharging(true);
                showHardwareScreen(R.raw.show_battery_charging);
                showLed(stable, LED_STYLE.yellow_light);
                batteryRingR = Ring.R_BATTERY_CHARGING;
                break;
            case Empty:
                // Empty only raises the low-battery bean and draws nothing here; the next refresh
                // gives it the red-flicker LED if no lower-keyed LED bean is on.
                loadBatteryLow(true);
                break;
            case Full:
                // Full lowers both battery beans, so after the full picture the next refresh falls
                // back to lower-priority states.
                loadBatteryLow(false);
                loadBatteryCharging(false);
                showHardwareScreen(R.raw.show_battery_full);
                break;
            case Low10:
                loadBatteryLow(true);
                showLed(stable, LED_STYLE.red_flicker);
                showHardwareScreen(R.raw.show_battery_low);
                break;
            case UnKnown:
                break;
        }
        // Only event-driven calls schedule a refresh; stable calls already come from a refresh.
        if (!stable)
            stateHasChanged();
    }

    private void msgStatusChanged() {
        msgStatusChanged(false);
    }

    private void msgStatusChanged(boolean stable) {

        logD("Msg Status Changed:" + mMsgState);
        // UnRead raises the message bean and draws the message picture; NoMsg only lowers it and
        // leaves the redraw to pick the next state.
        switch (mMsgState) {
            case UnRead:
                loadMsg(true);
                showLed(stable, LED_STYLE.green_breath);
                showHardwareScreen(R.raw.show_msg_coming);
                break;
            case NoMsg:
                loadMsg(false);
                break;
            default:
                break;
        }
        if (!stable)
            stateHasChanged();
    }

    private void optionChangedInner() {
        // None, and any option without a case, draws nothing and leaves the current picture.
        switch (mCurOption) {
            case Chat:
                showHardwareScreen(R.raw.show_turing_chat);
                break;
            case Story:
                showHardwareScreen(R.raw.show_icon_story);
                break;
            case Songs:
                showHardwareScreen(R.raw.show_icon_songs);
                break;
            case Enghish:
                showHardwareScreen(R.raw.show_icon_english);
                break;
            case Chinese:
                showHardwareScreen(R.raw.show_icon_chinese);
                break;
            case Message:
                showHardwareScreen(R.raw.show_icon_msg);
                break;
            case Read:
                showHardwareScreen(R.raw.show_icon_read);
                break;
            case WifiSet:
                showHardwareScreen(R.raw.show_icon_reset_wifi);
                break;
            case UpdateCheck:
                showHardwareScreen(R.raw.show_icon_check_update);
                break;
        }
    }

    private void usingStatusChangedInner() {
        usingStatusChangedInner(false);
    }

    private void usingStatusChangedInner(boolean stable) {

        // A null work status is stored as idle, so a redraw before any status arrives draws the
        // idle face.
        if (null == mUsingStatus)
            mUsingStatus = TaskStatus.idle;
        logD("Working Status Changed---:" + mUsingStatus);
        switch (mUsingStatus) {
            case idle:
                loadWork(false);
                loadSettingStatus(false);
                // The idle face depends on whether the account is bound.
                showHardwareScreen(Task.getAccountManagerV2().hasBound() ? R.raw.show_expression_kawai : R.raw.show_idle_unbonding);
                break;
            case play_story:
            case chinese:
            case songs:
            case english:
            case morning:
            case night:
                loadWork(true);
                // A paused player shows the pause picture for its mode; morning and night fall
                // back to the story pictures, both here and in the playing branch.
                if (BaseLocalPlayerFragment.getState() == BaseLocalPlayerFragment.State.Pause) {
                    switch (mUsingStatus) {
                        case play_story:
                            showHardwareScreen(R.raw.show_story_pause);
                            break;
                        case songs:
                            showHardwareScreen(R.raw.show_songs_pause);
                            break;
                        case english:
                            showHardwareScreen(R.raw.show_english_pause);
                            break;
                        case chinese:
                            showHardwareScreen(R.raw.show_chinese_pause);
                            break;
                        default:
                            showHardwareScreen(R.raw.show_story_pause);
                            break;
                    }
                } else if (BaseLocalPlayerFragment.getState() == BaseLocalPlayerFragment.State.Ready) {
                    // A player still in Ready state shows the connecting picture instead of a mode
                    // icon.
                    showHardwareScreen(R.raw.show_init_wifi_connecting);
                } else {
                    switch (mUsingStatus) {
                        case play_story:
                            showHardwareScreen(R.raw.show_icon_story);
                            break;
                        case songs:
                            showHardwareScreen(R.raw.show_icon_songs);
                            break;
                        case english:
                            showHardwareScreen(R.raw.show_icon_english);
                            break;
                        case chinese:
                            showHardwareScreen(R.raw.show_icon_chinese);
                            break;
                        default:
                            showHardwareScreen(R.raw.show_icon_story);
                            break;
                    }
                }
                break;
            case play_cartoon:
                loadWork(true);
                if (CartoonManager.isPlaying())
                    showHardwareScreen(R.raw.show_icon_read_playing);
                else
                    showHardwareScreen(R.raw.show_icon_read_pause);
                break;
            case setting:
            case recording:
                // Setting and recording raise the setting bean at level 1 in both tables, above
                // working, and draw the current wifi-setup progress.
                loadSettingStatus(true);
                wifiSetChanged();
                break;
            case alarm:
                loadWork(true);
                showHardwareScreen(R.raw.show_clock);
                break;
            case menu_selecting:
                // Menu selecting raises the working bean but draws nothing; option icons come from
                // optionChanged.
                loadWork(true);
                break;
        }
        if (!stable)
            stateHasChanged();
    }

    @Override
    public void showStatusDetail(boolean stable) {
        loadDetailStatus(stable);
        logD(mBatteryCount + "Battery count");
        if (stable) {
            boolean isWifiConnected = mWifiState == WifiState.Connected;
            // The battery band picks the picture and the wifi state picks its variant; for example
            // 45 is in the 30–59 band and shows battery2, while 95 falls through to battery4.
            if (isBatteryL0()) {
                showHardwareScreen(isWifiConnected ? R.raw.show_battery0_wifi_ok : R.raw.show_battery0_wifi_off);
            } else if (isBatteryL1()) {
                showHardwareScreen(isWifiConnected ? R.raw.show_battery1_wifi_ok : R.raw.show_battery1_wifi_off);
            } else if (isBatteryL2()) {
                showHardwareScreen(isWifiConnected ? R.raw.show_battery2_wifi_ok : R.raw.show_battery2_wifi_off);
            } else if (isBatteryL3()) {
                showHardwareScreen(isWifiConnected ? R.raw.show_battery3_wifi_ok : R.raw.show_battery3_wifi_off);
            } else {
                showHardwareScreen(isWifiConnected ? R.raw.show_battery4_wifi_ok : R.raw.show_battery4_wifi_off);
            }
        }

        if (!stable)
            stateHasChanged(0);// change now!!
    }

    private boolean isBatteryL3() {
        // Bands: below 10 is L0, 10–29 L1, 30–59 L2, 60–89 L3, and 90 or more falls through to the
        // fourth picture wherever these are chained.
        return mBatteryCount >= 60 && mBatteryCount < 90;
    }

    private boolean isBatteryL2() {
        return mBatteryCount >= 30 && mBatteryCount < 60;
    }

    private boolean isBatteryL1() {
        return mBatteryCount >= 10 && mBatteryCount < 30;
    }

    private boolean isBatteryL0() {
        return mBatteryCount < 10;
    }

    private void wifiSetChanged() {
        // The picture depends on WifiSetManager's init state; failures reuse the scanning picture
        // with a red-flicker LED, and bind_ok turns the LED off. Other states draw nothing. The
        // LED flag here is false, so the LED is set even during a redraw.
        final WifiSetManager.WifiInitState initState = WifiSetManager.getWifiInitState();
        Log.d(TAG, "wifiSetChanged: setting:" + initState.name());
        switch (initState) {
            case start_connnect:
                showHardwareScreen(R.raw.show_init_wifi_connecting);
                break;
            case scanning:
                showHardwareScreen(R.raw.show_init_wifi_scanning);
                showLed(false, LED_STYLE.red_flicker);
                break;
            case bind_ok:
                showLed(false, LED_STYLE.close);
                showHardwareScreen(R.raw.show_expression_kawai);

                break;
            case bind_fail:
            case failed:
                showHardwareScreen(R.raw.show_init_wifi_scanning);
                showLed(false, LED_STYLE.red_flicker);
                break;
        }
    }

    private void wifiChangedInner() {
        wifiChangedInner(false);
    }

    private void wifiChangedInner(boolean stable) {
        logD("Wifi Status Changed:" + mWifiState);
        switch (mWifiState) {
            case Connected:
                // Connected lowers the wifi bean, plays a success ring choice and schedules an IM
                // login check.
                loadWifi(false);
                showHardwareScreen(R.raw.show_wifi_connected);
                wifiRingR = Ring.R_WIFI_SUCCESS;
                reconnectIM();
                break;
            case Disabled:
                loadWifi(true);
                showLed(stable, LED_STYLE.red_flicker);
                showHardwareScreen(R.raw.show_wifi_disconnected);
                break;
            case Connecting:
                loadWifi(true);
                // Connecting only marks wifi as pending with a steady red LED and keeps the
                // current picture.
                showLed(stable, LED_STYLE.red_light);
                break;
            case DisConnected:
                loadWifi(true);
                showLed(stable, LED_STYLE.red_flicker);
                showHardwareScreen(R.raw.show_wifi_disconnected);
                break;
            case UnKnown:
                break;
        }
        if (!stable)
            stateHasChanged();
    }

    private void reconnectIM() {
        // Debounced like stateHasChanged: several Connected events lead to one check, 30 s after
        // the last one.
        if (null != mHandler) {
            mHandler.removeMessages(HANDLER_FLAG_RECONNECT_IM);
            mHandler.sendEmptyMessageDelayed(HANDLER_FLAG_RECONNECT_IM, 30000);
        }
    }

    /**
     * Runs on the Looper of the thread that called init; it also holds the charging-animation flag
     * and frame counter.
     */
    public class StateHandler extends Handler {
        private boolean isCharging;

        @Override
        public void handleMessage(Message msg) {
            if (null == msg)
                return;
            if (msg.what == HANDLER_FLAG_RECONNECT_IM) {//检查重新延迟登录IM
                // Logs in again only when the IM agent reports it is not logged in.
                if (!IMAgent.getAgent().isLogined())
                    TaskCenter.use().imlogin();
            } else if (msg.what == HANDLER_FLAG_CHARGING) {//检查电池充电动画
                animCharging();
            } else {//状态稳定下来，显示
                checkScreen();
                checkLed();
            }
        }

        /**
         * Walks LED levels from 0 up, and the first bean that is on decides. Detail and setting
         * have no case in showInLed, so when one of them wins the LED is left as it was. If none
         * is on, the LED is closed.
         */
        private void checkLed() {
            for (int i = 0; null != mLedStatus && i < mLedStatus.size(); i++) {
                StatusBean state = mLedStatus.get(i);
                if (state.on_off) {
                    logD("Led level:" + i + "\tStatus :" + state);
                    showInLed(state);
                    return;
                }
            }
            logD("Led Free");
            showLed(false, LED_STYLE.close);
        }

        private void showInLed(StatusBean state) {
            switch (state.des) {
                case "state_battery_charging":
                    showLed(false, LED_STYLE.yellow_light);
                    break;
                case "state_battery_low":
                    showLed(false, LED_STYLE.red_flicker);
                    break;
                case "state_wifi":
                    showLed(false, LED_STYLE.red_light);
                    break;
                case "state_working":
                    showLed(false, LED_STYLE.normal);
                    break;
                case "state_msg":
                    showLed(false, LED_STYLE.green_breath);
                    break;
            }
        }

        private void checkScreen() {
            check(mScreenStatus);
        }

        /**
         * The first bean that is on, walking screen levels from 0 up, is drawn; if none is on, the
         * animation stops and the current work mode is drawn as the default picture.
         */
        private void check(SparseArray<StatusBean> stateCollection) {
            for (int i = 0; null != stateCollection && i < stateCollection.size(); i++) {
                StatusBean state = stateCollection.get(i);
                if (state.on_off) {
                    logD("Screen Level:" + i + "\tState:" + state);
                    showInScreen(state);
                    return;
                }
            }
            logD("Screen Free");
            cancelChargingAnim();
            usingStatusChangedInner(true);
        }

        private void showInScreen(StatusBean state) {
            // The charging animation runs only while the charging bean is the top screen state;
            // any other winner stops it so its frames do not overwrite the new picture.
            if ("state_battery_charging".equals(state.des))
                batteryChargingAnim();
            else
                cancelChargingAnim();
            switch (state.des) {
                case "state_detail_info":
                    showStatusDetail(true);
                    break;
                case "state_battery_charging":
                    // Nothing else to draw: the frames come from animCharging.
                    break;
                case "state_battery_low":
                    batteryChangedInner(true);
                    break;
                case "state_wifi":
                    wifiChangedInner(true);
                    break;
                case "state_working":
                    usingStatusChangedInner(true);
                    break;
                case "state_msg":
                    msgStatusChanged(true);
                    break;
                case "state_setting":
                    wifiSetChanged();
                    break;
            }
        }

        private void batteryChargingAnim() {
            // Starts only when not already running, so repeated redraws while charging neither
            // restart at frame 0 nor start a second frame loop. The queued frame is handled later
            // on this same thread, after the flag below is set.
            if (!isCharging()) {
                logE("batteryChargingAnim");
                chargingPicIndex = 0;
                sendEmptyMessage(HANDLER_FLAG_CHARGING);
                enableCharging();
            }
        }

        /**
         * Frames from empty to full; getChargingPic starts the cycle at a frame that matches the
         * battery band.
         */
        private int[] chargingPics = new int[]{
                R.raw.show_battery_charging0,
                R.raw.show_battery_charging1,
                R.raw.show_battery_charging2,
                R.raw.show_battery_charging3,
                R.raw.show_battery_charging4,
        };
        private int chargingPicIndex = 0;
        /**
         * The loop keeps itself alive by queuing the next frame 500 ms later; cancelChargingAnim
         * ends it by clearing the flag and removing the queued frame.
         */
        private void animCharging() {
            if (chargingPics != null && isCharging()) {
                int pic = getChargingPic();
                showHardwareScreen(pic);
                chargingPicIndex++;
            }
            sendEmptyMessageDelayed(HANDLER_FLAG_CHARGING, 500);
        }

        /**
         * The battery band gives the first frame, so the animation runs from that frame to the
         * last and wraps back to it; a fuller battery shows fewer, fuller frames.
         */
        private int getChargingPic() {
            int index;
            int pics_count = chargingPics.length;
            if(isBatteryL0())
                index = getRealIndex(pics_count,0);
            else if(isBatteryL1())
                index = getRealIndex(pics_count,1);
            else if(isBatteryL2())
                index = getRealIndex(pics_count,2);
            else if(isBatteryL3())
                index = getRealIndex(pics_count,3);
            else
                index = getRealIndex(pics_count,4);
            return chargingPics[index];
        }
        private int getRealIndex(int count,int offset){
            // Maps the running counter into the frames from offset to count − 1. With 5 frames and
            // offset 2, counters 0, 1, 2, 3 give frames 2, 3, 4, 2; offset 4 always gives frame 4.
            // If offset reaches count, it cycles through every frame instead.
            return (count-offset) <= 0?chargingPicIndex % count:chargingPicIndex % (count - offset) + offset;
        }

        private void cancelChargingAnim() {
            logE("cancelChargingAnim");
            // The flag is cleared and the queued frame removed together; removing only the message
            // would leave batteryChargingAnim thinking the animation still runs and refusing to
            // start it again.
            disableCharging();
            removeMessages(HANDLER_FLAG_CHARGING);
        }

        private boolean isCharging() {
            return isCharging;
        }

        private void enableCharging() {
            isCharging = true;
        }

        private void disableCharging() {
            isCharging = false;
        }
    }
}

/*
 * Tracks the robot's battery, Wi-Fi, message, menu-option and usage states and turns them into
 * faces, LED styles and a status push to the server. Callers report changes through the public
 * methods. Each change updates a field, marks a StatusBean on or off in two priority tables keyed
 * by level, and schedules a debounced handler message. The handler scans the screen table and then
 * the LED table from the lowest level up and redraws for the first active state. When no state is
 * active, the screen falls back to the usage status and the LED is closed. init must run first,
 * since it builds the option list, the tables and the handler.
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
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.config.Action;
import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.app.enums.BatteryStatus;
import com.lannezo.robot.app.enums.SystemStatus;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.BatteryTricks;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.receiver.BatteryChangeReceiver;
import com.lannezo.robot.phone.receiver.NetWorkChangedReceiver;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.phone.ui.cartoonbook.CartoonManager;
import com.lannezo.robot.phone.ui.hard.face.FaceManager;
import com.lannezo.robot.phone.ui.hard.face.FaceStatus;
import com.lannezo.robot.phone.ui.listen.BaseLocalPlayerFragment;
import com.lannezo.robot.phone.ui.mainpage.StatusBean;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.phone.ui.play.record.biz.MsgState;
import com.lannezo.robot.phone.ui.setting.wifiset.WifiSetManager;
import com.lannezo.robot.phone.util.UIAgent;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that is also its own HTTP callback, so the replies to the updateTAState push arrive in
 * taskOk and taskFail.
 */
public class TAStatusManagerV2 extends TAStatusManager implements Task.OnHttp<Response<?>>,TAStatusInterface {
	/**
	 * Created lazily by getInstance and cleared by release.
	 */
	private static TAStatusManagerV2 _inst;
	private BatteryChangeReceiver battery_receiver;
	private NetWorkChangedReceiver netword_change_receiver;
	/**
	 * Created in init on the calling thread, which therefore needs a Looper; while null,
	 * stateHasChanged and reconnectIM do nothing.
	 */
	private StateHandler mHandler;

	/**
	 * Priority tables keyed by level, where a lower level wins the handler's scan; being static,
	 * they are shared across instances and survive release.
	 */
	private static SparseArray<StatusBean> mScreenStatus;
	private static SparseArray<StatusBean> mLedStatus;
	private List<Option> mOptions;

	private Option mCurOption;// 智能助手功能选择状态
	private BatteryStatus mBatteryStatus;// 电池状态
	private WifiState mWifiState;// Wifi状态
	private TaskStatus mUsingStatus;// TA使用情况状态
	private MsgState mMsgState;// 消息状态

	/**
	 * Set by batteryChangedInner for the current change and played by batteryChanged once it
	 * returns; both are reset to null on every change.
	 */
	private Ring batteryRingL;
	private Ring batteryRingR;

	/**
	 * Last value passed to recordBattery, or -1 until then; animCharging falls back to it when
	 * BatteryTricks has no reading.
	 */
	private int mBatteryCount = -1;
	/**
	 * Either flag makes showFace drop every face: isRelease after release, isSleep while the
	 * screen is off.
	 */
	private boolean isRelease = false;
	private boolean isSleep = false;

	private boolean isDebug = true;
	private String TAG = "TAStatusSpy";

	/**
	 * Handler message codes: state changes are debounced, reconnect is scheduled 30 s out, and
	 * charging redraws the battery face.
	 */
	private static final int HANDLER_FLAG_STATE_CHANGED = 0;
	private static final int HANDLER_FLAG_RECONNECT_IM = 1;
	private static final int HANDLER_FLAG_CHARGING = 2;

	private int lastPage = 0;

	private TAStatusManagerV2() {
		mCurOption = Option.None;
		mBatteryStatus = BatteryStatus.UnKnown;
		mWifiState = WifiState.UnKnown;
	}

	public static TAStatusManagerV2 getInstance() {
		// Also builds a fresh instance after release has cleared the old one.
		if (_inst == null) {
			_inst = new TAStatusManagerV2();
		}
		return _inst;
	}

	@Override
	public void init() {
		// The V2 engine gets the four-item option cycle; the list must exist before changeOption,
		// which indexes into it.
		if (Task.engine().isDoobaV2()) {
			initOptionsV2();
		} else {
			initOptions();
		}
		initStateCollection();
	}

	@Override
	public void regisReciver() {
		registerBatterySpy();
		registerWifiSpy();
	}

	@Override
	public void unRegisReceiver() {
		// Unregistering a receiver that was not registered throws, so failures are caught and
		// printed and shutdown carries on.
		try {
			Context context = Task.engine().getContext();
			if (battery_receiver != null && context != null) {
				context.unregisterReceiver(battery_receiver);
			}
			if (netword_change_receiver != null && context != null) {
				context.unregisterReceiver(netword_change_receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerBatterySpy() {
		IntentFilter battery_filter = new IntentFilter();
		battery_filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		battery_filter.addAction(Intent.ACTION_BATTERY_OKAY);
		battery_filter.addAction(Intent.ACTION_BATTERY_LOW);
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
		// Receivers stay registered and the static tables are kept; showFace on this object
		// returns early from now on.
		_inst = null;
		isRelease = true;
	}

	private void initStateCollection() {
		mScreenStatus = new SparseArray<>();
		mLedStatus = new SparseArray<>();
		mHandler = new StateHandler();
		loadAllStatus();
	}

	private void stateHasChanged() {
		stateHasChanged(1000);
	}

	/**
	 * Each call cancels the pending refresh and reposts it, so a burst of changes within the delay
	 * yields a single refresh, run delay ms after the last call.
	 */
	private void stateHasChanged(long delay) {
		if (mHandler != null) {
			mHandler.removeMessages(HANDLER_FLAG_STATE_CHANGED);
			mHandler.sendEmptyMessageDelayed(HANDLER_FLAG_STATE_CHANGED, delay);
		}
	}

	private void loadAllStatus() {
		// Registers all seven states as off, so every key 0–6 exists in both tables before the
		// handler scans them with get(i).
		loadSettingStatus(false);
		loadDetailStatus(false);
		loadWifi(false);
		loadBatteryLow(false);
		loadWork(false);
		loadBatteryCharging(false);
		loadMsg(false);
	}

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

		// Starting work clears the setting state, so the setting screen, at a lower level, no
		// longer outranks the working one.
		if (on_off)
		{
			loadSettingStatus(false);
		}
	}

	private void loadBatteryCharging(boolean on_off) {
		loadState("state_battery_charging", mBatteryStatus, 3, 3, on_off);
	}

	private void loadMsg(boolean on_off) {
		loadState("state_msg", mMsgState, 5, 2, on_off);
	}

	/**
	 * Screen order from level 0: detail, setting, working, charging, battery low, msg, wifi. LED
	 * order: detail, setting, msg, charging, battery low, wifi, working.
	 */
	private void loadState(String des, SystemStatus status, int screen_level, int led_level, boolean on_off) {
		StatusBean statusBean = new StatusBean(des, status, screen_level, led_level, on_off);
		// The tables may still be null if a change arrives before init; creating them here keeps
		// loadState from failing, though no refresh is scheduled without the handler.
		if (mScreenStatus == null) {
			mScreenStatus = new SparseArray<>();
		}
		if (mLedStatus == null) {
			mLedStatus = new SparseArray<>();
		}
		// append with a key already present replaces the bean, so reloading a state overwrites its
		// entry at the same level instead of adding a new one.
		mScreenStatus.append(statusBean.screen_level, statusBean);
		mLedStatus.append(statusBean.led_level, statusBean);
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
		logD("changeOption");
		// With the V2 list [Story, Songs, Enghish, Chinese], None gives index 0, so Story. Songs
		// gives 1+1=2, so Enghish. Chinese gives 3+1=4, which equals the size, so the option
		// resets to None and usage becomes idle. An option missing from the list gives -1+1=0 and
		// restarts the cycle.
		int index = 0;
		if (mCurOption == Option.None) {
			index = 0;
		} else {
			index = mOptions.indexOf(mCurOption);
			++index;
		}
		if (index == mOptions.size()) {
			resetOption();
			Log.d(TAG, "setCurStatus--> idle");
			TaskCenter.use().setCurStatus(TaskStatus.idle);
		} else {
			optionChanged(mOptions.get(index % mOptions.size()));
		}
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
		// The option face is redrawn even when the option is unchanged, so repeating the same
		// choice re-shows it.
		if (mCurOption != opt) {
			mCurOption = opt;
		} else {
			logW("Option与上次相比未发生改变");
		}
		optionChangedInner();
	}

	@Override
	public void usingStatusChanged(TaskStatus status) {
		// Only a real change is pushed to the server; the local redraw runs every time.
		if (mUsingStatus != status) {
			mUsingStatus = status;
			pushStateToApp(status);
		} else {
			logW("TA使用状态与上次相比未发生改变");
		}
		usingStatusChangedInner();
	}

	private void pushStateToApp(TaskStatus status) {
		// Mode sent to the server: 1 by default, 2 for sleep, 3 for cartoon, 4 for recording, and
		// 5 for the audio playback statuses. Battery is sent as the BatteryStatus ordinal, so
		// reordering that enum changes what the server receives.
		int mode = 1;
		switch (status) {
			case sleep:
				mode = 2;
				break;
			case play_cartoon:
				mode = 3;
				break;
			case recording:
				mode = 4;
				break;
			case play_story:
			case morning:
			case night:
			case chinese:
			case english:
			case songs:
				mode = 5;
				break;
		}
		Task.getContentManagerV2().updateTAStatus(mBatteryStatus.ordinal(), mode, this);
	}

	@Override
	public void recordBattery(int battery) {
		// Only stores the value; nothing is redrawn until animCharging reads it.
		mBatteryCount = battery;
	}

	@Override
	public void batteryChanged(BatteryStatus status) {
		if (mBatteryStatus != status) {
			mBatteryStatus = status;
			// Cleared so that only the rings set by this change's branch play, R before L.
			batteryRingL = null;
			batteryRingR = null;
			batteryChangedInner();
			if (batteryRingR != null) {
				RingManager.getInstance().playRing(batteryRingR);
			}
			if (batteryRingL != null) {
				RingManager.getInstance().playRing(batteryRingL);
			}
		} else {
			logW("Battery状态与上次相比未发生改变");
		}
	}

	@Override
	public void cancelChargingAnim() {

	}

	@Override
	public void wifiChanged(WifiState state) {
		if (mWifiState != state) {
			mWifiState = state;
			wifiChangedInner();
		} else {
			logW("Wifi状态与上次相比未发生改变");
		}
	}

	@Override
	public void msgStatusChanged(MsgState state) {
		if (mMsgState != state) {
			mMsgState = state;
		} else {
			logW("Msg状态与上次相比未发生改变");
		}
		// The message redraw runs even when the state is unchanged.
		msgStatusChanged();
	}

	@Override
	public void taskOk(String taskId, Response<?> obj) {
		// Replies are routed by taskId, which is compared against each action's URL.
		if (obj.isSuccess()) {
			bizSuccess(taskId, obj.result);
		} else {
			bizFailed(taskId, obj);
		}
	}

	private void bizFailed(String taskId, Response<?> obj) {
		if (TextUtils.equals(taskId, Action.PUSH.getUrl())) {
			logW("Push Fail" + obj.desc);
		} else if (TextUtils.equals(taskId, Action.UpdateTAState.getUrl())) {
			// Only an unbound-TA reply plays a ring, and its empty OnEnd means nothing follows
			// when it ends.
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
		if (TextUtils.equals(taskId, Action.PUSH.getUrl())) {
			logW("Push Fail 网络错误");
		} else if (TextUtils.equals(taskId, Action.UpdateTAState.getUrl())) {
			logW("同步硬件信息失败 网络错误");
		}
	}

	protected void logE(String msg) {
		// All four helpers drop the message when isDebug is false or the text is empty.
		if (isDebug && !TextUtils.isEmpty(msg)) {
			Log.e(TAG, msg);
		}
	}

	protected void logW(String msg) {
		if (isDebug && !TextUtils.isEmpty(msg)) {
			Log.w(TAG, msg);
		}
	}

	protected  void logD(String msg) {
		if (isDebug && !TextUtils.isEmpty(msg)) {
			Log.d(TAG, msg);
		}
	}

	protected void logI(String msg) {
		if (isDebug && !TextUtils.isEmpty(msg)) {
			Log.i(TAG, msg);
		}
	}

	private void showLed(boolean withoutScreen, UIAgent.LED_STYLE style) {
	}

	private void showHardwareScreen(int resID) {
	}

	public void showFace(FaceStatus faceStatus) {
		showFace(faceStatus,null);
	}

	public void showFaceCanntStop(FaceStatus faceStatus) {
		// Only one-shot faces are locked. A looping face is forced to stay stoppable, and the
		// misuse is logged as an error.
		if (!faceStatus.isCycles()) {//不可循环的
			faceStatus.setCanStop(false);
		}else{
			faceStatus.setCanStop(true);
			Log.e(TAG, "if faceStatus isCycles, must be setCanStop.");
		}
		showFace(faceStatus,null);
	}

	/**
	 * 显示两个表情，先显示第一个，再显示第二个
	 */
	public void showFaceTwice(final FaceStatus faceStatus,final FaceStatus faceStatusAfter) {
		// The second face is passed as the completion Runnable, so FaceManager decides when it
		// runs. It still goes through showFace and is dropped if the manager is asleep or released
		// by then.
		showFace(faceStatus,new Runnable() {
			@Override
			public void run() {
				showFace(faceStatusAfter);
			}
		});
	}

	public void showFace(FaceStatus faceStatus,Runnable runnable) {
		// A released or sleeping manager drops the face; otherwise the face is shown only when
		// v2() holds.
		if (isRelease) {
			Log.d(TAG, "showFace isRelease ... not show :" + faceStatus);
			return;
		} else if (isSleep) {
			Log.d(TAG, "showFace isSleep ... not show :" + faceStatus);
			return;
		} else if (v2()) {
			FaceManager.use().show(faceStatus,runnable);
		}
	}

	@Override
	public void setScreenListener(boolean on) {
		// Waking clears isSleep before showing the kawai face, which showFace would otherwise
		// drop. Sleeping shows the sleep face first and only then sets isSleep, for the same
		// reason.
		if (on) {
			UIAgent.sreenLastShow();
			isSleep = false;
			FaceManager.use().setFaceCanStop();
			showFace(FaceStatus.show_expression_kawai);
			Log.d("faceTest","setScreenListener");
			TaskCenter.use().updateStatus();
			UIAgent.pledShow(UIAgent.PLED_STATUS.light);
		} else {
			UIAgent.screenShow(R.raw.show_sleep);
			showFace(FaceStatus.show_sleep);
			isSleep = true;
			UIAgent.pledShow(UIAgent.PLED_STATUS.breath);
		}
	}

	private void batteryChangedInner() {
		batteryChangedInner(false);
	}

	/**
	 * show false marks a change event: the tables are updated and a debounced refresh is
	 * scheduled. The handler redraws with show true, which skips rescheduling so a refresh cannot
	 * re-trigger itself.
	 */
	private void batteryChangedInner(boolean show) {
		logD("Battery Status Changed:" + mBatteryStatus);
		switch (mBatteryStatus) {
			// Turns both battery states off so the battery no longer outranks the higher levels.
			case DisCharging:
				loadBatteryCharging(false);
				loadBatteryLow(false);
				cancelChargingAnim();
				break;
			case Charging:
				loadBatteryCharging(true);
				showHardwareScreen(R.raw.show_battery_charging);
				showLed(show, UIAgent.LED_STYLE.yellow_light);
				// batteryChanged plays this ring after this method returns.
				batteryRingR = Ring.R_BATTERY_CHARGING;
				break;
			case Empty:
				// Only marks the low state; the face comes from the next refresh, through
				// animCharging.
				loadBatteryLow(true);
				break;
			case Full:
				loadBatteryLow(false);
				loadBatteryCharging(false);
				showFace(FaceStatus.show_battery_full);
				showHardwareScreen(R.raw.show_battery_full);
				break;
			case Low10:
				loadBatteryLow(true);
				showLed(show, UIAgent.LED_STYLE.red_flicker);
				showFace(FaceStatus.show_battery_low_10);
				showHardwareScreen(R.raw.show_battery_low);
				break;
		}
		if (!show) {
			stateHasChanged();
		}
	}

	private void msgStatusChanged() {
		msgStatusChanged(false);
	}
	private  void msgStatusChanged(boolean show) {
		logD("Msg Status Changed:" + mMsgState);
		switch (mMsgState) {
			case NoMsg:
				loadMsg(false);
				break;
			case UnRead:
				loadMsg(true);
				showLed(show, UIAgent.LED_STYLE.green_breath);
				showFace(FaceStatus.show_msg_coming);
				showHardwareScreen(R.raw.show_msg_coming);
				break;
		}
		if (!show) {
			stateHasChanged();
		}
	}

	private  void optionChangedInner() {
		switch (mCurOption) {
			case Story:
				showFace(FaceStatus.show_icon_story);
				showHardwareScreen(R.raw.show_icon_story);
				break;
			case Read:
				showFace(FaceStatus.show_icon_read);
				showHardwareScreen(R.raw.show_icon_read);
				break;
			case Message:
				showFace(FaceStatus.show_icon_msg_listen);
				showHardwareScreen(R.raw.show_icon_msg);
				break;
			case Songs:
				showFace(FaceStatus.show_icon_songs);
				showHardwareScreen(R.raw.show_icon_songs);
				break;
			case Chinese:
				showFace(FaceStatus.show_icon_chinese);
				showHardwareScreen(R.raw.show_icon_chinese);
				break;
			case Enghish:
				showFace(FaceStatus.show_icon_english);
				showHardwareScreen(R.raw.show_icon_english);
				break;
			case Chat:
				showHardwareScreen(R.raw.show_turing_chat);
				break;
			case WifiSet:
				showFace(FaceStatus.show_icon_reset_wifi);
				showHardwareScreen(R.raw.show_icon_reset_wifi);
				break;
			case UpdateCheck:
				showFace(FaceStatus.show_icon_check_update);
				showHardwareScreen(R.raw.show_icon_check_update);
				break;
		}
	}

	private void usingStatusChangedInner() {
		usingStatusChangedInner(false);
	}

	private void usingStatusChangedInner(boolean show) {
		// A status that was never reported is treated as none so the switch has a value.
		if(mUsingStatus == null) {
			mUsingStatus = TaskStatus.none;
		}
		logD("Working Status Changed---:" + mUsingStatus + "   "+show);
		switch (mUsingStatus) {
			case chat:
				loadWork(true);
				break;
			case play_story:
			case morning:
			case night:
			case english:
			case chinese:
			case songs:
				loadWork(true);
				logD("Working Status Changed---:" + mUsingStatus + "   "+show+"  "+BaseLocalPlayerFragment.getState());
				// Player state picks the face: paused shows the icon for the current kind of
				// audio, Ready shows the caching face, and any other state shows the playing face.
				if(BaseLocalPlayerFragment.getState() == BaseLocalPlayerFragment.State.Pause){
					switch (mUsingStatus){
						case play_story:
							showFace(FaceStatus.show_icon_story);
							showHardwareScreen(R.raw.show_story_pause);
							break;
						case english:
							showFace(FaceStatus.show_icon_english);
							showHardwareScreen(R.raw.show_english_pause);
							break;
						case chinese:
							showFace(FaceStatus.show_icon_chinese);
							showHardwareScreen(R.raw.show_chinese_pause);
							break;
						case songs:
							showFace(FaceStatus.show_icon_songs);
							showHardwareScreen(R.raw.show_songs_pause);
							break;
						default:
							showFace(FaceStatus.show_icon_story);
							showHardwareScreen(R.raw.show_story_pause);
							break;
					}
				}else if(BaseLocalPlayerFragment.getState() == BaseLocalPlayerFragment.State.Ready){
					showFace(FaceStatus.show_story_cache);
					showHardwareScreen(R.raw.show_init_wifi_connecting);
				}else{
					showFace(FaceStatus.show_story_playing);
					showHardwareScreen(R.raw.show_icon_story);
				}
				break;
			case pre_read:
				loadWork(true);
				showFace(FaceStatus.show_icon_msg_listen);
				break;
			case alarm:
				loadWork(true);
				showFace(FaceStatus.show_clock);
				showHardwareScreen(R.raw.show_clock);
				break;
			case menu_selecting:
				loadWork(true);
				break;
			case play_cartoon:
				loadWork(true);
				// Checked in this order: a book check outranks downloading, which outranks a
				// playing cartoon.
				if(CameraFragment.isCheckBook()){
					showFace(FaceStatus.show_icon_read_checkbook);
				}else if(CameraFragment.isDownloadingBook()){
					showFace(FaceStatus.show_icon_downloading);
				}else if(CartoonManager.isPlaying()){
					showFace(FaceStatus.show_icon_read_playing);
				}else{
					showFace(FaceStatus.show_icon_read_end);
				}
				break;
			case idle:
				loadWork(false);
				loadSettingStatus(false);
				Log.d("faceTest","usingStatusChangedInner");
				// An account that is not bound gets the unbonding face instead of the kawai one.
				showHardwareScreen( !Task.getAccountManagerV2().hasBound() ? R.raw.show_idle_unbonding:R.raw.show_expression_kawai);
				showFace( !Task.getAccountManagerV2().hasBound() ? FaceStatus.show_idle_unbonding:FaceStatus.show_expression_kawai);
				break;
			case setting:
				// Raises the setting state, which outranks working in both tables, then draws the
				// Wi-Fi setup progress.
				loadSettingStatus(true);
				Log.d("FaceManager","setting");
				wifiSetChanged();
				break;
			case none:
			case sleep:
				logD("task status is none ..." + mUsingStatus);
				break;
		}
		if (!show) {
			stateHasChanged();
		}
	}

	@Override
	public void showStatusDetail(boolean show) {
		// Hiding details triggers an immediate refresh with no delay; showing them draws nothing
		// here.
		if (!show) {
			stateHasChanged(0);
		}
	}

	private void wifiSetChanged() {
		WifiSetManager.WifiInitState wifiInitState = WifiSetManager.getWifiInitState();
		Log.d(TAG,"wifiSetChanged: setting:"+wifiInitState.name());
		Log.d("FaceManager","wifiSetChanged: setting:"+wifiInitState.name());
		switch (wifiInitState){
			case scanning:
				showFace(FaceStatus.show_init_wifi_scanning);
				showHardwareScreen(R.raw.show_init_wifi_scanning);
				showLed(false, UIAgent.LED_STYLE.red_flicker);
				break;
			case start_connnect:
				showFace(FaceStatus.show_init_wifi_connecting);
				showHardwareScreen(R.raw.show_init_wifi_connecting);
				break;
			case bind_fail:
			case failed:
				showFace(FaceStatus.show_wifi_connect_failed_always);
				showHardwareScreen(R.raw.show_init_wifi_scanning);
				showLed(false, UIAgent.LED_STYLE.red_flicker);
				break;
			case bind_ok:
				// After a bind, a Wi-Fi-only setup gets the looping success face and a bind setup
				// gets the one-shot face that can't be stopped; any other case shows nothing.
				if(WifiSetManager.isOnlySetWifi()){
					showFace(FaceStatus.show_wifi_connect_successed_always);
				}else if(WifiSetManager.isBindWifi()){
					showFaceCanntStop(FaceStatus.show_wifi_connect_successed);
				}
				break;
		}
	}

	private void wifiChangedInner() {
		wifiChangedInner(false);
	}

	private void wifiChangedInner(boolean show) {
		logD("Wifi Status Changed:" + mWifiState);
		switch (mWifiState) {
			case DisConnected:
			case Disabled:
				loadWifi(true);
				showLed(show, UIAgent.LED_STYLE.red_flicker);
				showFace(FaceStatus.show_wifi_connect_failed);
				showHardwareScreen(R.raw.show_wifi_disconnected);
				break;
			case Connecting:
				loadWifi(true);
				showFace(FaceStatus.show_wifi_connecting);
				showLed(show, UIAgent.LED_STYLE.red_light);
				break;
			case Connected:
				loadWifi(false);
				showFace(FaceStatus.show_wifi_connect_successed);
				showHardwareScreen(R.raw.show_wifi_connected);
				// Connecting again within the 30 s window restarts the reconnect timer.
				reconnectIM();
				break;
		}
		if (!show) {
			stateHasChanged();
		}
	}

	private void reconnectIM() {
		if (mHandler != null) {
			mHandler.removeMessages(HANDLER_FLAG_RECONNECT_IM);
			mHandler.sendEmptyMessageDelayed(HANDLER_FLAG_RECONNECT_IM, 30 * 1000);
		}
	}

	/**
	 * An inner class, so it reads the enclosing instance's tables and state; it runs on the Looper
	 * of the thread that called init.
	 */
	public class StateHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			if (msg.what == HANDLER_FLAG_RECONNECT_IM) {
				// reconnect requests are ignored here
			} else if (msg.what == HANDLER_FLAG_CHARGING) {
				animCharging();
			} else {
				// Any other code, including HANDLER_FLAG_STATE_CHANGED, redraws the screen first
				// and then the LED.
				checkScreen();
				checkLed();
			}
		}

		private void checkLed() {
			// get(i) looks up by key, which works as a scan by level because loadAllStatus
			// registers keys 0–6. The first active bean decides the LED. Example: with working
			// (level 6) and msg (level 2) both on, msg wins and the LED breathes green.
			for (int i = 0; mLedStatus != null && i < mLedStatus.size(); i++) {
				StatusBean status = mLedStatus.get(i);
				if (status.on_off) {
					logD("Led level:" + i + "\tStatus :" + status);
					showInLed(status);
					return;
				}
			}
			logD("Led Free");
			showLed(false, UIAgent.LED_STYLE.close);
		}

		private void showInLed(StatusBean statusbean) {
			// Detail and setting have no case here, so when either wins the LED is left as it was.
			switch (statusbean.des) {
				case "state_battery_charging":
					showLed(false, UIAgent.LED_STYLE.yellow_light);
					break;
				case "state_battery_low":
					showLed(false, UIAgent.LED_STYLE.red_flicker);
					break;
				case "state_wifi":
					showLed(false, UIAgent.LED_STYLE.red_light);
					break;
				case "state_working":
					showLed(false, UIAgent.LED_STYLE.normal);
					break;
				case "state_msg":
					showLed(false, UIAgent.LED_STYLE.green_breath);
					break;
			}
		}

		private void checkScreen() {
			check(mScreenStatus);
		}

		private void check(SparseArray<StatusBean> statuses){
			// Same lowest-level scan as checkLed. Example: with charging (level 3) and wifi (level
			// 6) on, charging wins and the charging face is drawn. With nothing active, the usage
			// status is redrawn with show true.
			for (int i = 0; statuses != null && i < statuses.size(); i++) {
				StatusBean status = statuses.get(i);
				if (status.on_off) {
					logD("Screen Level:" + i + "\tState:" + status);
					showInScreen(status);
					return;
				}
			}
			logD("Screen Free");
			cancelChargingAnim();
			usingStatusChangedInner(true);
		}

		private void showInScreen(StatusBean statusbean) {
			// Returns before cancelChargingAnim so the charging animation is not cancelled by its
			// own redraw.
			if ("state_battery_charging".equals(statusbean.des)) {
				animCharging();
				return;
			}
			cancelChargingAnim();
			switch (statusbean.des) {
				case "state_battery_low":
					// Low battery reuses animCharging, which shows the low face only when the
					// robot is not charging and the level is 10 or below.
					animCharging();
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
				case "state_detail_info":
					showStatusDetail(true);
					break;
				case "state_setting":
					Log.d("FaceManager","STATE_SETTING");
					wifiSetChanged();
					break;
			}
		}

		private void animCharging() {
			Log.d(TAG,"batery show ....");
			int bv = BatteryTricks.use().getBatteryValue();
			// A negative reading means BatteryTricks has no value yet. The code then uses the
			// recordBattery value, and gives up when that is unset (0 or less) or equal to the
			// reading. Example: bv -1 with mBatteryCount 55 uses 55.
			if (bv < 0) {
				if (bv == mBatteryCount || mBatteryCount <=0) {
					Log.d(TAG, "bateryTricks is not init ...");
					return;
				} else {
					bv = mBatteryCount;
				}
			}

			// Charging is read from BatteryTricks, not from mBatteryStatus. Each bucket includes
			// its lower bound: 19 falls in 0_20, 55 in 40_60 and 80 in 80_100.
			if (BatteryTricks.use().isCharging()) {
				Log.d(TAG,"batery show ....charging");
				FaceStatus status;
				if (bv < 20) {
					status = FaceStatus.show_battery_charge_0_20;
				} else if (bv < 40) {
					status = FaceStatus.show_battery_charge_20_40;
				} else if (bv < 60) {
					status = FaceStatus.show_battery_charge_40_60;
				} else if (bv < 80) {
					status = FaceStatus.show_battery_charge_60_80;
				} else {
					status = FaceStatus.show_battery_charge_80_100;
				}
				getInstance().showFace(status);
			} else if(bv <= 10) {
				Log.d(TAG,"batery show ....low");
				getInstance().showFace(FaceStatus.show_battery_low_10);
			} else {
				Log.d(TAG, "batery show ....no show");
			}
		}
	}
}

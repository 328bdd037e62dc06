/*
 * Hosts the book-reading screen. onCreate reads the book name and read-card flag from the
 * launching intent, sets the layout, status bar colour, skin and keep-screen-on flag, registers a
 * receiver for home-key and screen-off broadcasts, and prepares the ring player and camera
 * handling tasks. Back presses and the receiver's broadcasts hand control to MainPageManager,
 * which either leaves through exitReading or restarts through rebootApp. exitReading stops sound,
 * reports resultCode for card reading, unregisters the receiver and clears static references. The
 * static instance exposes the live activity from onCreate until releaseResources.
 */
package com.lannezo.robot.sdk.phone.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lannezo.res.AppResources;
import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.app.doclog.SystemLogger;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;
import com.lannezo.robot.sdk.phone.core.utils.StatusBarUtils2;
import com.lannezo.robot.sdk.phone.ui.capture.mode.CameraHelper;
import com.lannezo.robot.sdk.phone.ui.dialog.RingPlayer;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainFragment;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.utils.DensityHelper;
import com.lannezo.robot.utils.Log;
import com.lannezo.robot.utils.SkinTool;

import java.io.File;

import skin.loader.SkinLoader;

public class ReadBookActivity extends FragmentActivity
{
	/**
	 * Returned to the caller by exitReading only when the activity was started for card reading;
	 * otherwise no result is set.
	 */
	public static int resultCode = 100002;
	// 当前 朗读 的书名
	String bookName;
	boolean isReadCard;
	private HomeKeyReceiver homeKeyReceiver = null;
	public static ReadBookActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Both extras are optional: a missing bookname leaves bookName null, and a missing
		// isReadCard means plain book reading.
		bookName = intent.getStringExtra("bookname");
		isReadCard = intent.getBooleanExtra("isReadCard", false);
		setContentView(AppResources.LayoutRes.readdemo_activity_main);

		// Prefers the skin's status bar colour when the skin defines one and falls back to the app
		// resource colour; the fallback goes through the overridden getResources below.
		if(SkinTool.init().isSkinColor(SdkCore.getSettings().getContext(),AppResources.ColorRes.color_read_status_bar)){
			StatusBarUtils2.setStatusBarColor(this,SkinTool.init().getSkinColor(SdkCore.getSettings().getContext(),AppResources.ColorRes.color_read_status_bar));
		}else{
			StatusBarUtils2.setStatusBarColor(this,getResources().getColor(AppResources.ColorRes.color_read_status_bar));
		}

		// Set before the receiver is registered and cleared in releaseResources, so static callers
		// see null once reading has exited.
		instance = this;
		SkinLoader.getInstance().loadSkin("",2147483646);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		registerHomeKeyReceiver(ReadBookActivity.this);

		RingPlayer.getInstance();  // 准备 铃声播放器
		CameraHelper.initFeaHandleTask();
		CameraHelper.initDIYFeaHandleTask();
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public boolean isReadCard() {
		return isReadCard;
	}

	/**
	 * Camera checking and all audio stop before the result is set and the statics are cleared;
	 * finish comes last, so onDestroy runs after this teardown.
	 */
	public void exitReading() {
		MainPageManager.getInstance().setCameraNoneCheck();
		RingPlayer.getInstance().stopRing();
		SoundPlayer.stopAll();
		if (isReadCard()) {
			setResult(resultCode);
		}
		releaseResources();
		finish();
	}

	public void releaseResources() {
		// Unregistering can throw if the receiver is no longer registered; the exception is only
		// logged, so the static references below are still cleared.
		try {
			logEvent("MainActivity destroy");
			unregisterHomeKeyReceiver(ReadBookActivity.this);
		} catch (Exception e) {
			Log.w("MainActivity", e.getMessage());
		}
		// Drops the static references held for this reading session.
		MainPageManager.instance = null;
		CameraHelper.ins = null;
		CameraHelper.insCF = null;
		CameraHelper.insOnlineCI = null;
		CameraHelper.readyUT  = null;
		CameraHelper.insUT  = null;
		if (ReadBookActivity.instance != null) {
			ReadBookActivity.instance = null;
		}
	}
	public static void launch(Context ctx)
	{
		ctx.startActivity(new Intent(ctx, ReadBookActivity.class));
	}

	public static void launchWithIntent(Context ctx, Intent intent)
	{
		ctx.startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Looked up again on every resume; it stays null if the layout has no fragment with that
		// id.
		mainFragment = (MainFragment)getSupportFragmentManager().findFragmentById(AppResources.IdRes.fragment);
	}


	MainFragment mainFragment;


	/**
	 * Returning false makes getResources override the density; a subclass returning true keeps the
	 * system density.
	 */
	protected boolean isSystemDensityEnforced()
	{
		return false;
	}


	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public Resources getResources()
	{
		if (isSystemDensityEnforced())
		{
			return super.getResources();
		}

		// On every call, rewrites densityDpi from the screen's pixel width and height and applies
		// it to the shared Resources. Layouts and drawables are then scaled by the density
		// DensityHelper derives, not by the device's own.
		Resources resources = super.getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();

		configuration.densityDpi = DensityHelper.matchTheoryDpi(displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Deletes the nocheck, uncheck and lowcheck entries and queryImg.jpg under the app file
		// path, so these working files do not outlive the activity; any absent entry is skipped.
		File file = new File(ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext()) + "nocheck");
		if (file.exists()) {
			FileUtils.deleteRecursively(file);
		}
		File file2 = new File(ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext()) + "uncheck");
		if (file2.exists()) {
			FileUtils.deleteRecursively(file2);
		}
		File file3 = new File(ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext()) + "lowcheck");
		if (file3.exists()) {
			FileUtils.deleteRecursively(file3);
		}
		File file4 = new File(ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext()) + "queryImg.jpg");
		if (file4.exists()) {
			FileUtils.deleteRecursively(file4);
		}
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		logEvent("onKeyUp.." + keyCode);
		// Back is always consumed. With no main fragment it exits reading; otherwise it calls
		// pressHomeLong(false) and rebootApp instead of finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (MainPageManager.getInstance().getMainFragment() == null) {
				exitReading();
				return true;
			} else {
				MainPageManager.getInstance().pressHomeLong(false);

				MainPageManager.getInstance().rebootApp();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Writes each event both to logcat and to SystemLogger under the MainActivity tag.
	 */
	private void logEvent(String log) {
		Log.d("MainActivity", "" + log);
		SystemLogger.logSystem("MainActivity "+log);
	}


	/**
	 * Registers on the passed context, so unregisterHomeKeyReceiver must be given the same
	 * context.
	 */
	private void registerHomeKeyReceiver(Context context)
	{
		Log.i("MainActivity", "registerHomeKeyReceiver");
		homeKeyReceiver = new HomeKeyReceiver();
		IntentFilter homeFilter = new IntentFilter();
		homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		homeFilter.addAction(Intent.ACTION_SCREEN_OFF);
		context.registerReceiver(homeKeyReceiver, homeFilter);
	}
	private void unregisterHomeKeyReceiver(Context context) {
		Log.i("MainActivity", "unregisterHomeKeyReceiver");
		// Skips unregistering when registration never happened.
		if (null != homeKeyReceiver) {
			context.unregisterReceiver(homeKeyReceiver);
		}
	}

	// 不保存 PersistableBundle 状态
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState)
	{
	}

	/**
	 * ACTION_CLOSE_SYSTEM_DIALOGS with a reason of homekey, recentapps, lock or assist leads to
	 * pressHome followed by rebootApp, and so does ACTION_SCREEN_OFF. Any other reason is only
	 * logged.
	 */
	class HomeKeyReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Log.i("MainActivity", "onReceive: action: " + action);
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
			{
				// Compared with a null-safe equals, so a broadcast without a reason falls through
				// every branch.
				String reason = intent.getStringExtra("reason");
				Log.i("MainActivity", "reason: " + reason);
				if ("homekey".equals(reason)) { // 表示是短按HOME键
					Log.i("MainActivity", "homekey");
					MainPageManager.getInstance().pressHome();
					MainPageManager.getInstance().rebootApp();
				} else if ("recentapps".equals(reason)) { // 表示是长按HOME键,显示最近使用过的app列表
					MainPageManager.getInstance().pressHome();
					MainPageManager.getInstance().rebootApp();
				} else if ("lock".equals(reason)) { // LOCK
					// 短按 锁屏
					Log.i("MainActivity", "lock");
					MainPageManager.getInstance().pressHome();
					MainPageManager.getInstance().rebootApp();
				} else if ("assist".equals(reason))
				{// ASSIST 长按
					Log.i("MainActivity", "assist");
					MainPageManager.getInstance().pressHome();
					MainPageManager.getInstance().rebootApp();
				}
			} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
				Log.i("MainActivity", "ACTION_SCREEN_OFF");
				MainPageManager.getInstance().pressHome();
				MainPageManager.getInstance().rebootApp();

			}
		}
	}

}

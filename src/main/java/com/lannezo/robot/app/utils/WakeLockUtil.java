package com.lannezo.robot.app.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class WakeLockUtil {
	
	/**
	 * Only one lock is kept; calling keepLight again replaces it without releasing the previous
	 * one.
	 */
	private static PowerManager.WakeLock mWakeLock;
	
	/**点亮屏幕 */
	public static void keepLight(Context ctx,String activityName) {
		PowerManager mPowerManager = (PowerManager) ctx
				.getSystemService(Context.POWER_SERVICE);
		// Keeps the screen fully bright and, because of ON_AFTER_RELEASE, on a little longer after
		// release.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE,
				activityName);

		mWakeLock.acquire();

		KeyguardManager mKeyguardManager = (KeyguardManager) ctx
				.getSystemService(Context.KEYGUARD_SERVICE);
		// The keyguard is disabled here and recoverLight never re-enables it.
		KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("");
		mKeyguardLock.disableKeyguard();
	}
	
	/**
	 * 恢复屏幕 
	 */
	public static void recoverLight(){
		try {
			if (mWakeLock != null) {
				// Checking isHeld avoids releasing a lock that is not held.
				if (mWakeLock.isHeld()) {
					mWakeLock.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.lannezo.robot.app.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class WakeLockUtil {
	
	/**
	 * Only one lock is kept; calling keepLight again releases the previous one before replacing
	 * it.
	 */
	private static PowerManager.WakeLock mWakeLock;

	private static KeyguardManager.KeyguardLock mKeyguardLock;
	
	/**点亮屏幕 */
	public static void keepLight(Context ctx,String activityName) {
		PowerManager mPowerManager = (PowerManager) ctx
				.getSystemService(Context.POWER_SERVICE);
		// Keeps the screen fully bright and, because of ON_AFTER_RELEASE, on a little longer after
		// release.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE,
				activityName);

		mWakeLock.acquire();

		KeyguardManager mKeyguardManager = (KeyguardManager) ctx
				.getSystemService(Context.KEYGUARD_SERVICE);
		// The keyguard is disabled here and recoverLight re-enables it.
		if (mKeyguardLock == null) {
			mKeyguardLock = mKeyguardManager.newKeyguardLock("");
		}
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
			if (mKeyguardLock != null) {
				mKeyguardLock.reenableKeyguard();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Vibrates the device once for the given number of milliseconds through the activity's vibrator
 * service.
 */
package com.lannezo.bandubao.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/**
 * 震动
 */
public class VibrateUtil {

	/**
	 * @param milliseconds 振动毫秒数
	 */
	public static void vibrate(Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
}

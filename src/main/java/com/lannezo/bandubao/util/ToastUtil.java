/*
 * Shows toasts through the application context. It offers one-shot short toasts, a toast pinned
 * near the top of the screen, and a long toast kept visible by re-showing it from a timer until a
 * second timer cancels it.
 */
package com.lannezo.bandubao.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.lannezo.bandubao.AppContext;
import com.lannezo.robot.phone.core.utils.IntentUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Toast提示
 */
public class ToastUtil {

	/**
	 * 水平居中显示在屏幕上方
	 *
	 * @param message 消息
	 */
	public static void showCenteredToast(String message) {
		Toast centeredToast = Toast.makeText(AppContext.getInstance(),
				message, Toast.LENGTH_SHORT);
		// The y offset is 40 percent of the screen width plus 20 dp. With a screen 1080 px wide,
		// the first part is 1080 * 0.8 / 2 = 432 px.
		centeredToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP,
				0,  (int) ((double)IntentUtils.getScreenWidth(AppContext.getInstance())*0.8/2) + IntentUtils.dpToPx(AppContext.getInstance(), 20));
		centeredToast.show();
	}


	/**
	 * 每3秒重复显示toast，到时后取消
	 * @param toast
	 * @param duration 显示时长（毫秒）
	 */
	public static void showToastFor(final Toast toast, int duration) {

	 	final Timer timer = new Timer();
		// Shows the toast at once and then every 3000 ms on the timer's thread until the second
		// timer stops it.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.show();
			}

		}, 0, 3000);


		Timer t = new Timer();
		// After duration ms, hides the toast and stops the repeating timer. Each call starts two
		// Timer threads.
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				toast.cancel();
				timer.cancel();
			}
		}, duration);
	}

	/**
	 * @param message 消息
	 */
	public static void showShortToast(String message) {
		// Returns silently when no application instance exists.
		if (AppContext.getInstance() == null) {
			return;
		}
		Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastRes(int message) {
		if (AppContext.getInstance() == null) {
			return;
		}
		Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_SHORT).show();
	}


	public static void showLongToast(Context context,String message){

		if (AppContext.getInstance() == null) {
			return;
		}
		Toast toast = Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_LONG);
		// With a duration of 2000, the cutoff comes before the 3000 ms repeat, so the toast is
		// shown once and cancelled at 2 seconds.
		showToastFor(toast, 2000);

	}

}

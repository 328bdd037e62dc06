/*
 * Reads pixel sizes of the default display, and converts dp values using the app's display
 * density.
 */
package com.lannezo.bandubao.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lannezo.bandubao.AppContext;

/**
 * 屏幕相关工具类
 */
public class ScreenUtil {
	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Fills outMetrics from the default display of the given context's window manager; the
        // width and height are in pixels.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Context context) {
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics outMetrics = new DisplayMetrics();
    	wm.getDefaultDisplay().getMetrics(outMetrics);
    	return outMetrics.heightPixels;
    }

	/**
	 * dp转px
	 */
	public static int dpToPx(float dp) {
		DisplayMetrics displayMetrics = AppContext.getInstance().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dp * displayMetrics.density + 0.5f);
	}
}

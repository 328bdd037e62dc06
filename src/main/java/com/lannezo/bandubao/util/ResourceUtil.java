package com.lannezo.bandubao.util;

import android.content.Context;

import com.lannezo.bandubao.AppContext;

/**
 * 资源获取工具
 */
public class ResourceUtil {
	/**
	 * @return 全局App Context
	 */
	public static Context getAppContext(){
		// Uses the application context, so calls made after an Activity is gone do not keep that
		// Activity alive.
		return AppContext.getInstance();
	}
	
	
	/**
	 * 获取颜色
	 * @param color 资源id
	 * @return 颜色值
	 */
	public static int getColor(int color){
		// Resolves the colour against the app-wide theme, not an Activity theme.
		return getAppContext().getResources().getColor(color);
	}
	
	/** 获取尺寸定义dimension */
	public static float getDimension(int dimension){
		return getAppContext().getResources().getDimension(dimension);
	}
}

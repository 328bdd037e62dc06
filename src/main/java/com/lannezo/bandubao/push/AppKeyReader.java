/*
 * Reads the JPUSH_APPKEY meta-data string from this app's own manifest entry through
 * PackageManager. It returns the value only when it is exactly 24 characters long. Missing
 * meta-data, a missing key or a failed package lookup all yield null.
 */
package com.lannezo.bandubao.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppKeyReader {
	/**
	 * 从AndroidManifest.xml中读取 Jpush Appkey
	 * 
	 * 对应的meta-data是 JPUSH_APPKEY
	 * 
	 * @param context
	 * @return appkey
	 */
	public static String getAppKey(Context context) {

		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			int flags = PackageManager.GET_META_DATA;
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(packageName, flags);
			Bundle metaData = null;
			if (null != applicationInfo) {
				metaData = applicationInfo.metaData;
			}
			if (null != metaData) {
				String appKey = metaData.getString("JPUSH_APPKEY");
				if (null != appKey) {
					// A key that is present but has any other length counts as invalid, so callers
					// get null rather than that value.
					if (appKey.length() != 24) {
						return null;
					}
				}
				return appKey;
			}

		} catch (PackageManager.NameNotFoundException e) {

		}
		return null;
	}
}

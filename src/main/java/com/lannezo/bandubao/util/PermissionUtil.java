/*
 * Checks runtime permissions through the support library's ContextCompat and collects the ones not
 * yet granted.
 */
package com.lannezo.bandubao.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统权限验证管理
 */
public class PermissionUtil {
	
	/**
	 * 判断某申请通过过没有
	 * @param permission 权限，格式如：Manifest.permission.WRITE_EXTERNAL_STORAGE
	 * @return 通过过返回true，否则false
	 */
	public static boolean isPermissionGranted(Context context, String permission) {
		// Any result other than PERMISSION_GRANTED counts as not granted.
		return android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}
	
	
	/**
	 * 判断权限是否打开
	 * @param permissionArr  权限列表
	 * @return 返回数组中未打开的权限，都打开的话数组为空
	 */
	public static List<String> getDeniedPermissions(Context context, String[] permissionArr){
		// The result keeps the input order. An empty array gives an empty list, and a denied name
		// listed twice appears twice.
		List<String> needApplyPermission = new ArrayList<>();
		for (int i = 0; i < permissionArr.length; i++) {
			if (!isPermissionGranted(context,permissionArr[i])) {
				needApplyPermission.add(permissionArr[i]);
			}
		}
		return needApplyPermission;
	}
	
}

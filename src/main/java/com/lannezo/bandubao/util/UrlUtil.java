package com.lannezo.bandubao.util;

/**
 * URL工具类
 */
public class UrlUtil {
	
	/**
	 * 从URL中获取指定参数
	 * @param uri URI
	 * @param param 参数名
	 * @return 参数值，如果没有该参数则返回""
	 */
	public static String getQueryParam(String uri, String param){
		String[] params = uri.split("[?&]");
		for (String item : params) {
			// Match the full name followed by "=", so "id" does not match "idx=5"; the value is
			// everything after the first "=".
			if (item.startsWith(param + "="))
				return item.substring(param.length() + 1);
		}
		
		return "";
	}
}

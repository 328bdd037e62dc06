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
			// startsWith also matches longer names, so "id" matches "idx=5"; replace then removes
			// every "param=" in the piece.
			if (item.startsWith(param))
				return item.replace(param + "=", "");
		}
		
		return "";
	}
}

/*
 * Response envelope whose result is an untyped List, so callers must cast each element. Its code
 * checks match those of Response.
 */
package com.lannezo.robot.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.logging.Logger;

import java.io.Serializable;
import java.util.List;

public class ResponseList extends BaseResponse implements Serializable {
	/**
	 * Raw List: element types are unchecked, and a wrong cast fails only when that element is
	 * read.
	 */
	public List result;

	@Override
	public String toString() {
		return "Response{" +
				"code='" + code + '\'' +
				", desc='" + desc + '\'' +
				", result" + result +
				'}';
	}

	@Override
	public boolean isSuccess() {
		return TextUtils.equals(code, "0000");
	}

	@Override
	public boolean isTokenBroken() {
		// Logs at error level on each call, even when the code is a success code.
		Logger.error("task","isTokenBroken:" + code);
		return TextUtils.equals(code,"1401");
	}

	//token凭证不通过 重新登录
	@Override
	public boolean isAuthorizedFail() {
		return TextUtils.equals(code, "1402");
	}

	@Override
	public boolean isTAUnbound() {
		return TextUtils.equals(code, "1011");
	}
	
	//数据需要刷新
	@Override
	public boolean isDataNeedRefresh() {
		return TextUtils.equals(code, "1403");
	}

}

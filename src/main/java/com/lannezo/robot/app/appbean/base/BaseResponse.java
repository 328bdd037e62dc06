/*
 * Common response envelope: a code string and a description, with predicates that compare the code
 * against fixed literals.
 */
package com.lannezo.robot.app.appbean.base;

import android.text.TextUtils;

import com.lannezo.logging.Logger;

import java.io.Serializable;

public class BaseResponse implements Serializable {
	public String code;
	public String desc;

	public boolean isSuccess() {
		// TextUtils.equals accepts null, so a missing code makes every predicate return false
		// instead of throwing.
		return TextUtils.equals(code, "0000");
	}

	public boolean isTokenBroken() {
		Logger.error("task","isTokenBroken:" + code);
		return TextUtils.equals(code,"1401");
	}

	//token凭证不通过 重新登录
	public boolean isAuthorizedFail() {
		return TextUtils.equals(code, "1402");
	}

	public boolean isTAUnbound() {
		return TextUtils.equals(code, "1011");
	}

	//数据需要刷新
	public boolean isDataNeedRefresh() {
		return TextUtils.equals(code, "1403");
	}


}

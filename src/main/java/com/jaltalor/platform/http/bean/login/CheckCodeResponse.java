/*
 * Holds a check-code reply with ret, msg, a check UUID and the code's URL. No success test is
 * defined, so callers judge success from ret themselves.
 */
package com.jaltalor.platform.http.bean.login;

public class CheckCodeResponse {
	private int ret;
	private String msg;
	private String checkUUID;
	private String checkCodeUrl;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public String getCheckUUID() {
		return checkUUID;
	}

	public String getCheckCodeUrl() {
		return checkCodeUrl;
	}
}

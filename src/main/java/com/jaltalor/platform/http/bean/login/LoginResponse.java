/*
 * Holds a login reply with ret and msg, an info part carrying a token and a uid, and an
 * access-token part with its own uid, scope and expires_in. The two tokens are separate fields, so
 * code that needs the access token must go through getAccessToken, not getInfo.
 */
package com.jaltalor.platform.http.bean.login;

public class LoginResponse {
	private int ret;
	private String msg;
	private LoginInfo info;
	private LoginToken accessToken;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public LoginInfo getInfo() {
		return info;
	}

	public LoginToken getAccessToken() {
		return accessToken;
	}

	public class LoginInfo {
		private String token;
		private String uid;

		public String getUid() {
			return uid;
		}

		public String getToken() {
			return token;
		}
		
	}

	public class LoginToken {
		private String access_token;
		private String uid;
		private String scope;
		private int expires_in;

		public String getAccessToken() {
			return access_token;
		}

		public String getUid() {
			return uid;
		}

		public String getScope() {
			return scope;
		}

		public int getExpiresIn() {
			return expires_in;
		}
	}
}

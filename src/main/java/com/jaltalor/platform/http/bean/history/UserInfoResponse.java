/*
 * Wraps a UserInfo2 under result.json; either level is null if the reply lacks it.
 */
package com.jaltalor.platform.http.bean.history;

import com.jaltalor.platform.user.UserInfo2;
import com.jaltalor.platform.http.bean.StatResult;

public class UserInfoResponse extends StatResult {
	private UserInfoResult result;

	public UserInfoResult getResult() {
		return result;
	}

	public class UserInfoResult {
		private UserInfo2 json;

		public UserInfo2 getJson() {
			return json;
		}
	}
}

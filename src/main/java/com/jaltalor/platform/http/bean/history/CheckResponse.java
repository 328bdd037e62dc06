/*
 * Wraps a reply whose outcome is a code nested under result.json.
 */
package com.jaltalor.platform.http.bean.history;

import com.jaltalor.platform.http.bean.StatResult;

public class CheckResponse extends StatResult {
	private CheckResult result;

	/**
	 * True only when result and json both exist and code is 0. A missing level gives false instead
	 * of throwing.
	 */
	public boolean isSuccess() {
		return result != null && result.getJson() != null && result.getJson().getCode() == 0;
	}

	public class CheckResult {
		private CheckCode json;

		public CheckCode getJson() {
			return json;
		}
	}

	public class CheckCode {
		private int code;

		public int getCode() {
			return code;
		}
	}
}

/*
 * Gives subscription status as a map under result.json, from string keys to items whose
 * is_subscribe flag Gson maps to isSubscribe. A key missing from the map yields null from get, not
 * false.
 */
package com.jaltalor.platform.http.bean.history;

import com.jaltalor.platform.http.bean.StatResult;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SubscribeStatusResponse extends StatResult {
	private SubscribeStatusResult result;
	
	public SubscribeStatusResult getResult() {
		return result;
	}

	public class SubscribeStatusItem {
		@SerializedName("is_subscribe")
		private boolean isSubscribe;

		public boolean isSubscribe() {
			return isSubscribe;
		}
	}
	
	public class SubscribeStatusResult {
		private Map<String, SubscribeStatusItem> json;

		public Map<String, SubscribeStatusItem> getJson() {
			return json;
		}
		
	}
}

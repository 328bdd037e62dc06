/*
 * Turns a JSON configuration string into a BasicUrlsEntity whose endpoint entity holds four string
 * lists, one each for the ws, wss, http and https arrays inside the ginger_endpoints object.
 */
package com.xs.utils;

import android.text.TextUtils;

import com.sdk.entity.BasicUrlsEntity;
import com.sdk.entity.GingerEndpointsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	
	public static BasicUrlsEntity parseBasicJson(String json){		
	    BasicUrlsEntity basicUrls=new BasicUrlsEntity();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// If this object is absent, jsonObject becomes null, and getBasicJson catches the
			// resulting exception and returns empty lists, so the result is still a non-null
			// entity.
			jsonObject = jsonObject.optJSONObject("ginger_endpoints");
			GingerEndpointsEntity gingerEndpointsEntity = new GingerEndpointsEntity();
			gingerEndpointsEntity.setWs(getBasicJson(jsonObject, "ws"));
			gingerEndpointsEntity.setWss(getBasicJson(jsonObject, "wss"));
			gingerEndpointsEntity.setHttp(getBasicJson(jsonObject, "http"));
			gingerEndpointsEntity.setHttps(getBasicJson(jsonObject, "https"));
			basicUrls.setGingerEndpoints(gingerEndpointsEntity);
		} catch (JSONException e) {				
			e.printStackTrace();
			// Malformed top-level JSON yields null rather than a partly filled entity.
			basicUrls = null;					
		}
		return basicUrls;
	}

	 /**
	  * Reads the string array stored under the given key; returns an empty list when it is missing.
	  */
	 private static ArrayList<String> getBasicJson(JSONObject o,String key){
		if(TextUtils.isEmpty(key)){ 
			return new ArrayList<String>();
		}
		JSONArray array = null ;
		try {
			array = o.optJSONArray(key);
		} catch (Exception e) {
			return new ArrayList<String>();
		}
		
		if(array == null){		
			return new ArrayList<String>();
		}
		ArrayList<String> arrList = new ArrayList<String>();
		for(int i=0;i<array.length();i++){
			try {
				// An element for which getString throws is logged and skipped, so the list can be
				// shorter than the array.
				arrList.add(array.getString(i)) ;
			} catch (JSONException e) {				
				e.printStackTrace();
			}
		}
		return arrList;
	}

}

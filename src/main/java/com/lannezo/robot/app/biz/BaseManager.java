/*
 * Base for the request managers: getRequest makes a user request when the preferences report a
 * login, and a plain request otherwise. getSimpleType gives the Gson type of a bare Response.
 */
package com.lannezo.robot.app.biz;

import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.RequestUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseManager {
	protected Request getRequest() {
		if (CoreProvider.
				getPreferences()
				.isLoggedIn()) {
			return RequestUtils.createUserRequest();
		} else {
			return RequestUtils.createRequest();
		}
	}
	protected Type getSimpleType(){
		return new TypeToken<Response>() {
		}.getType();
	}
}

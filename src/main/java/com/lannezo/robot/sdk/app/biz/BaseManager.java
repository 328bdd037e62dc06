/*
 * Base for the managers: getSimpleType gives the raw Response type for result parsing, and
 * getRequest returns RequestFactory's default request.
 */
package com.lannezo.robot.sdk.app.biz;

import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.sdk.phone.core.utils.RequestFactory;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseManager {

    protected Type getSimpleType() {
        return new TypeToken<Response>() {
        }.getType();
    }

    protected Request getRequest() {
        return RequestFactory.buildDefaultRequest();
    }
}

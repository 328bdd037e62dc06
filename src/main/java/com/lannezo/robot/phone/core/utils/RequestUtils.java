/*
 * Every request starts from createRequest, which stamps the protocol version and a ChannelData of
 * device facts; the user, hardware and new variants give that same envelope. send chooses the
 * envelope, attaches the action under its API path and hands the envelope to a CoreProvider task
 * as a JSON POST to the path's URL. All four send methods take the same route, passing preCallback
 * and callback on unchanged.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;
import android.os.Build;

import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.app.appbean.base.ChannelData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.phone.core.CoreProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Type;

/**
 * Builds the robot backend's request envelope and sends an action through the session task:
 * POST of the JSON envelope to the action's URL.
 */
public class RequestUtils {
    /**
     * The protocol version stamped on every envelope.
     */
    public static final String REQ_VERSION = "1.0";

    public static Request createRequest() {
        Request request = new Request(REQ_VERSION);
        request.setTelInfo(buildChannelData());
        return request;
    }

    /** The envelope of a logged-in user; the user's ids travel in the action data. */
    public static Request createUserRequest() {
        // Identical to createRequest; nothing specific to the user is added here.
        return createRequest();
    }

    public static Request createHardwareRequest() {
        return createRequest();
    }

    /** An envelope sent on behalf of another app, whose id goes in channelid. */
    public static Request createAppRequest(String appId) {
        Request request = createRequest();
        request.channelid = appId;
        return request;
    }

    public static Request newRequest() {
        return createRequest();
    }

    private static ChannelData buildChannelData() {
        ChannelData data = new ChannelData();
        // The facts come from android.os.Build: os holds the release name and osversion the API
        // level as text, "30" for level 30.
        data.os = Build.VERSION.RELEASE;
        data.osversion = String.valueOf(Build.VERSION.SDK_INT);
        data.brand = Build.BRAND;
        data.model = Build.MODEL;
        // Build.USER names the user of the system build, not the person using the app.
        data.name = Build.USER;
        data.sdktype = "apk";
        // The IMEI is read from the stored preferences, not from the telephony service.
        data.imei = CoreProvider.getPreferences().getImei();
        return data;
    }

    private static Request requestFor(ApiPath target, ActionData action) {
        // Both branches give the same envelope, since createUserRequest only calls createRequest.
        Request request = CoreProvider.getPreferences().isLoggedIn() ? createUserRequest() : createRequest();
        request.setAction(target.getPath(), action);
        return request;
    }

    public static void send(ApiPath target, ActionData action, Type type,
                            CoreProvider.TaskCallbackWithCode<Response<?>> callback,
                            CoreProvider.PreTaskCallback<Response<?>> preCallback) {
        // The envelope is built at send time, so the login state and the IMEI are read again for
        // each call; the reply is parsed into type.
        CoreProvider.createTask().post().url(target.getUrl()).body(requestFor(target, action))
                .resultType(type).json().preCallback(preCallback).callback(callback).execute();
    }

    public static void sendRequest(ApiPath target, ActionData action, Type type,
                                   CoreProvider.TaskCallbackWithCode<Response<?>> callback,
                                   CoreProvider.PreTaskCallback<Response<?>> preCallback) {
        send(target, action, type, callback, preCallback);
    }

    public static void requestForApp(ApiPath target, ActionData action, Type type,
                                     CoreProvider.TaskCallbackWithCode<Response<?>> callback,
                                     CoreProvider.PreTaskCallback<Response<?>> preCallback) {
        send(target, action, type, callback, preCallback);
    }

    /** Robot mode: the server hands the action on to the bound robot; the same call. */
    public static void requestForTA(ApiPath target, ActionData action, Type type,
                                    CoreProvider.TaskCallbackWithCode<Response<?>> callback,
                                    CoreProvider.PreTaskCallback<Response<?>> preCallback) {
        send(target, action, type, callback, preCallback);
    }

    public static String getVersionName(Context context) {
        return ToastUtils.getVersionName(context);
    }

    /** The CPU serial from /proc/cpuinfo, or "" when there is none. */
    public static String getCpuId(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // The value is the text after the first colon, trimmed: "Serial : 00ab" gives
                    // "00ab"; lines not starting with Serial are passed over.
                    if (line.startsWith("Serial")) return line.substring(line.indexOf(':') + 1).trim();
                }
            } finally {
                // finally closes the reader even when the serial is returned from inside the loop.
                reader.close();
            }
        } catch (Exception e) {
            // no cpuinfo
        }
        // Reached when the file is missing or unreadable, or has no Serial line.
        return "";
    }
}

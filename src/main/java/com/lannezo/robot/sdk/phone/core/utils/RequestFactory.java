/*
 * Builds the request objects the SDK posts to its API and hands them to a data task.
 * buildDefaultRequest fills in the app version, a fixed channel name and a ChannelData snapshot of
 * device fields, then adds a serial number read through reflection. send pairs that request with
 * an ApiAction and payload, and sendRequest posts it to the action's URL with the given callbacks.
 * All of these read the context and IMEI from SdkCore.getSettings(), so those settings must be
 * ready before any call.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lannezo.robot.sdk.app.api.ApiAction;
import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.app.appbean.base.ChannelData;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.sdk.phone.core.SdkCore;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class RequestFactory {
    static String PREFIX_SALT = "YOUR_SIGN_SALT";
    static String SIGN_KEY= "YOUR_SIGN_KEY";
    static String SEPARATOR = "-";

    public static ChannelData buildChannelData(Context context) {
        ChannelData channelData = new ChannelData();
        channelData.brand = Build.BRAND;
        channelData.model = Build.MODEL;
        channelData.imei = SdkCore.getSettings().getImei();
        // Build.VERSION.SDK is the API level as a string and RELEASE the version name, so
        // osversion holds a value like "23" and os one like "6.0".
        channelData.osversion = Build.VERSION.SDK;
        channelData.os = Build.VERSION.RELEASE;
        channelData.name = Build.USER;
        channelData.sdktype = "apk";

        return channelData;
    }

    /**
     * Falls back to "0" for a null context or when the package lookup fails; a package with no
     * versionName returns null.
     */
    public static String getAppVersion(final Context context) {
        if (context == null) return "0";
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info != null) {
            return info.versionName;
        }
        return "0";
    }
    public static Request buildRequest(String channelName) {
         Request request = new Request(getAppVersion(SdkCore.getSettings().getContext()));
         request.channel = channelName;
         request.setTelInfo(buildChannelData(SdkCore.getSettings().getContext()));

         return request;
    }

    public static Request buildDefaultRequest() {
        String appVersion = getAppVersion(SdkCore.getSettings().getContext());
        Request request = new Request(appVersion);
        request.channel = "HUIDU_BABY_AND";
        request.setTelInfo(buildChannelData(SdkCore.getSettings().getContext()));
        // The serial number is only added here, not in buildRequest; it stays empty when the
        // property cannot be read.
        request.channeldata.imei = SdkCore.getSettings().getImei();
        request.channeldata.os = Build.VERSION.RELEASE;
        try {
            request.channeldata.sn = getSerialNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }

       return request;
    }

    public static void send(ApiAction action, ActionData data, Type type, SdkCore.TaskCallback<Response<?>> taskCallback, SdkCore.PreTaskCallback<Response<?>> preTaskCallback) {
         Request request = buildDefaultRequest();
         sendRequest(request, action, data, type, taskCallback, preTaskCallback);
    }

    public static void sendRequest(Request request,ApiAction action, ActionData data, Type type, SdkCore.TaskCallback<Response<?>> taskCallback, SdkCore.PreTaskCallback<Response<?>> preTaskCallback) {
        // The action name and payload are attached to the request before it is handed to the task.
        // The task is built as a POST to the action's URL and started at once, and preTaskCallback
        // and taskCallback receive the Response typed by type.
        request.setAction(action.getAction(), data);

        SdkCore.newDataTask()
                .setUrl(action.getUrl())
                .post()
                .setRequest(request)
                .setType(type)
                .build()
                .setPreCallback(preTaskCallback)
                .setCallback(taskCallback)
                .start();
    }

    /**
     * SystemProperties is a hidden platform class, so it is reached by reflection and its static
     * get is invoked with the property name. Any failure is logged and leaves the value empty,
     * which cleanSerial turns into "".
     */
    public static String getSerialNumber() {
        String serialNumber = "";
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serialNumber = (String) get.invoke(c, "ro.serialnocustom");
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

         return cleanSerial(serialNumber);
    }

    /**
     * Keeps only ASCII letters, digits, underscores and parentheses, so "AB-12 (x)" becomes
     * "AB12(x)"; null gives "".
     */
    private static String cleanSerial(String rawSerial) {
        StringBuilder sb = new StringBuilder();
        if (rawSerial != null) {
            for (int i = 0; i < rawSerial.length(); i++) {
                char ch = rawSerial.charAt(i);
                if (ch == '_') {
                    sb.append(ch);
                } else if (ch == '(') {
                    sb.append(ch);
                }  else if (ch == ')') {
                    sb.append(ch);
                }  else if (ch >= 'a' && ch <= 'z') {
                    sb.append(ch);
                } else if (ch >= 'A' && ch <= 'Z') {
                    sb.append(ch);
                }else if (ch >= '0' && ch <= '9') {
                    sb.append(ch);
                }
            }
        }

        return sb.toString();
    }
}

/*
 * Implements IPush with the JPush library, as a singleton created on the first getInstance call.
 * It holds one registered listener that other code reads back through getPushListener.
 */
package com.lannezo.bandubao.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lannezo.robot.utils.Log;

public class PushAgent implements IPush {
    private static PushAgent _inst = null;
    private IPushListener ipListener;

    public static PushAgent getInstance() {
        if (_inst != null) {
            return _inst;
        }

        _inst = new PushAgent();
        return _inst;
    }

    @Override
    public void init(Context context) {
        // Debug mode is turned on on every init.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        // Limits the notification count to 1, so only the latest push notification stays shown.
        JPushInterface.setLatestNotificationNumber(context, 1);
        Log.d("Push", AppKeyReader.getAppKey(context) + "");
    }

    @Override
    public void setTag(Context context, String tag, TagAliasCallback callback) {
        // setTag sets a JPush alias, not a JPush tag; the callback reports the result.
        JPushInterface.setAlias(context, tag, callback);
    }

    @Override
    public void resume(Context context) {
        // Uses the application context, so a passed Activity does not change the call.
        JPushInterface.resumePush(context.getApplicationContext());
    }


    @Override
    public void stop(Context context) {
        JPushInterface.stopPush(context.getApplicationContext());
    }

    public void regPushListener(IPushListener mipListener) {
        // Only one listener is kept, so each registration replaces the last one, and passing null
        // clears it.
        this.ipListener = mipListener;
    }

    public IPushListener getPushListener() {
        return ipListener;
    }

}

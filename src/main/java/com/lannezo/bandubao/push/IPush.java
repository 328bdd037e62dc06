/*
 * Contract for a push service: start it, bind an identifier with a callback, resume or stop it,
 * and hand incoming messages to a listener as a type plus a JSON extra.
 */
package com.lannezo.bandubao.push;

import android.content.Context;

import cn.jpush.android.api.TagAliasCallback;

public interface IPush {
    public final static String TYPE_USERDEF_MSG = "TYPE_USERDEF_MSG";

    interface IPushListener {
        void onMessage(String type, String jsonExtra);
    }

    void init(Context context);

    void setTag(Context context, String tag, TagAliasCallback callback);

    void resume(Context context);

    void stop(Context context);

}

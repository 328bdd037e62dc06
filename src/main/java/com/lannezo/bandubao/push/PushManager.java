/*
 * Wraps JPush setup behind a lazily created shared instance, and init must run with a Context
 * before aliases are set. It enables debug mode, limits notifications and logs the manifest app
 * key that AppKeyReader returns, or null.
 */
package com.lannezo.bandubao.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lannezo.logging.Logger;

public class PushManager {
    private static PushManager instance;


    public static PushManager getInstance(){
        if (instance != null){
            return instance;
        }
        instance = new PushManager();
        return instance;
    }



    public void init(Context context) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        // A limit of 1 keeps only the newest notification shown.
        JPushInterface.setLatestNotificationNumber(context,1);
        Logger.debug("Push","" + AppKeyReader.getAppKey(context));
    }


    /**
     * 设置别名
     * @param alia
     * @param callback
     */
    public void setAlias(Context context,String alia, TagAliasCallback callback){
        JPushInterface.setAlias(context,alia,callback);
    }



}

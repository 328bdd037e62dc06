/*
 * Wraps Android SharedPreferences for the app, with most reads and writes going to the private
 * "bandubao" file and the FromFile/ToFile variants taking a file name. Besides typed getters and
 * setters with fixed defaults, it saves the logged-in user and stores channel or skin details
 * under plain keys shared by its save and load methods. It also pushes the token, device id and
 * time into both the CoreProvider preferences and the SdkCore settings so the two stores stay in
 * step. clearAll resets those stores and wipes the "bandubao" file. Writes use apply, so they
 * reach disk asynchronously but are visible to reads in the same process at once.
 */
package com.lannezo.bandubao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannezo.bandubao.AppContext;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.user.bean.User;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.bandubao.services.ServiceProvider;

public class PrefsUtil {

    /**
     * These hold key names, not values. They are public and not final, so reassigning one at
     * runtime changes where later reads and writes go.
     */
    public static String isLogin = "is_login";                // 是否登录
    public static String isRememberPassword = "is_remember_password";         //是否记住密码

    /**
     * All of these update keys live in the "bandubao" file and are erased by clearAll.
     */
    public static String version = "version";                 //apk version
    public static String needUpdate = "needupdate";           //是否需要升级
    public static String updateNote = "updatenote";           //更新说明
    public static String versionCode = "versioncode";         //最新发布的apk版本号
    public static String downloadLink = "downloadlink";       //下载链接

    public static String deviceKey = "bandubao_device";

    /**
     * 写数据到sharedpreference
     *
     * @param key   关键字
     * @param value 键值
     */
    public static void putString(String key, String value) {
        // Every method that shares data must use the same file name "bandubao"; a different name
        // opens a separate file.
        SharedPreferences.Editor editor =
                AppContext.getInstance().getSharedPreferences("bandubao", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * get data
     */
    public static String getString(String key) {
        SharedPreferences prefs =
                AppContext.getInstance().getSharedPreferences("bandubao", Context.MODE_PRIVATE);
        // A missing key yields "" rather than null, so callers cannot tell an absent value from a
        // stored empty one.
        return prefs.getString(key, "");
    }

    /**
     * 从另外一个文件中读取数据
     */
    public static String getStringFromFile(String key, String name) {
        SharedPreferences prefs =
                AppContext.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        // Also defaults to "", but reads from the file given by name instead of "bandubao".
        return prefs.getString(key, "");
    }


    /**
     * put data
     */
    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor =
                AppContext.getInstance().getSharedPreferences("bandubao", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }


    /**
     * 写入到其他文件中
     */
    public static void putIntToFile(String key, int value, String fileName) {
        SharedPreferences.Editor editor =
                AppContext.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // Writes to fileName, so the value can be read back only by passing the same name to
        // getIntFromFile.
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * get data
     */
    public static int getInt(String key) {
        // A missing key yields -1, which cannot be told apart from a stored -1.
        return getIntOrDefault(key, -1);
    }

    /**
     * 获取其他文件数据
     */
    public static int getIntFromFile(String key, String name) {
        SharedPreferences prefs =
                AppContext.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
        // Same -1 default as getInt, but read from the named file instead of "bandubao".
        return prefs.getInt(key, -1);
    }

    /**
     * get data
     */
    public static int getIntOrDefault(String key, int defaultvalue) {
        SharedPreferences prefs =
                AppContext.getInstance().getSharedPreferences("bandubao", Context.MODE_PRIVATE);
        // Android throws ClassCastException if the key holds a non-int value, such as the long
        // saved under BIRTHDAY.
        return prefs.getInt(key, defaultvalue);
    }

    /**
     * put data
     */
    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor =
                AppContext.getInstance().getSharedPreferences("bandubao", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * get data
     */
    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBooleanOrDefault(key, false);
    }

    /**
     * get data
     */
    public static boolean getBooleanOrDefault(String key, boolean defaultvalue) {

        SharedPreferences prefs =
                AppContext.getInstance().getSharedPreferences("bandubao", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultvalue);
    }


    // 保存用户的token与baby

    public static final String USERID = "userid";
    /**
     * These are the keys written by saveUser. USERID, ROLE and BABYID hold ints, BIRTHDAY holds a
     * long and the rest hold strings, so each must be read with the matching getter.
     */
    public static final String TOKEN = "token";
    public static final String IMAGE = "image";
    public static final String BIRTHDAY = "birthday";
    public static final String ROLE = "role";
    public static final String GROUPID = "groupid";
    public static final String BABYID = "babyid";

    /**
     * 保存登录信息
     */
    public static void saveUser(User user) {
        // All seven values go through one editor and a single apply, so they are written together.
        // A null token, image or groupid removes that key, because putString with null acts as a
        // remove.
        SharedPreferences.Editor editor =
                AppContext.getInstance().getSharedPreferences("bandubao", Context.MODE_PRIVATE).edit();
        editor.putInt(USERID, user.userid);
        editor.putString(TOKEN, user.token);
        editor.putString(IMAGE, user.image);
        editor.putLong(BIRTHDAY, user.birthday);
        editor.putInt(ROLE, user.role);
        editor.putString(GROUPID, user.groupid);
        editor.putInt(BABYID, user.babyid);
        editor.apply();
    }

    /**
     * 存储资源更新信息
     */
    public static void saveChannelInfo(User.ChannelInfo channelInfo) {
        SharedPreferences.Editor editor =
                AppContext.getInstance().getSharedPreferences("bandubao", Context.MODE_PRIVATE).edit();

        // All nine fields are written unconditionally, so a null field here removes its stored
        // key, unlike the skin-info savers, which skip blank fields.
        editor.putString("csphone", channelInfo.csphone);
        editor.putString("product", channelInfo.product);
        editor.putString("website", channelInfo.website);
        editor.putString("subject", channelInfo.subject);
        editor.putString("name", channelInfo.name);
        editor.putString("prodtype", channelInfo.prodtype);
        editor.putString("time", channelInfo.time);
        editor.putString("slogan", channelInfo.slogan);
        editor.putString("wechatno", channelInfo.wechatno);

        editor.apply();
    }

    // Robot SDK

    public static void saveSkinInfo(SkinInfo skinInfo) {

        // A null skinInfo leaves every store unchanged.
        if (skinInfo == null) {
            return;
        }

        SharedPreferences.Editor editor =
                AppContext.getInstance().getSharedPreferences("bandubao", Context.MODE_PRIVATE).edit();

        // token
        if (skinInfo.access_token != null && !TextUtils.isEmpty(skinInfo.access_token)) {
            // The token goes only to the CoreProvider preferences and the SdkCore settings, not to
            // the "bandubao" file. Both are set together so they hold the same token.
            CoreProvider.getPreferences().setAccessToken(skinInfo.access_token);
            SdkCore.getSettings().setAccessToken(skinInfo.access_token);
        }

        // Each field is written only when it is non-empty, so a blank value keeps the previously
        // stored one. For example, a slogan of "" leaves an older slogan in place.
        if (skinInfo.csphone != null && !TextUtils.isEmpty(skinInfo.csphone)) {
            editor.putString("csphone", skinInfo.csphone);
        }
        if (skinInfo.product != null && !TextUtils.isEmpty(skinInfo.product)) {
            editor.putString("product", skinInfo.product);
        }
        if (skinInfo.website != null && !TextUtils.isEmpty(skinInfo.website)) {
            editor.putString("website", skinInfo.website);
        }
        if (skinInfo.subject != null && !TextUtils.isEmpty(skinInfo.subject)) {
            editor.putString("subject", skinInfo.subject);
        }
        if (skinInfo.name != null && !TextUtils.isEmpty(skinInfo.name)) {
            editor.putString("name", skinInfo.name);
        }
        if (skinInfo.prodtype != null && !TextUtils.isEmpty(skinInfo.prodtype)) {
            editor.putString("prodtype", skinInfo.prodtype);
        }
        if (skinInfo.time != null && !TextUtils.isEmpty(skinInfo.time)) {
            editor.putString("time", skinInfo.time);
        }
        if (skinInfo.slogan != null && !TextUtils.isEmpty(skinInfo.slogan)) {
            editor.putString("slogan", skinInfo.slogan);
        }
        if (skinInfo.wechatno != null && !TextUtils.isEmpty(skinInfo.wechatno)) {
            editor.putString("wechatno", skinInfo.wechatno);
        }

        editor.apply();
    }


    /**
     * 数据存储，robot sdk
     */
    public static void saveDeviceInfo(SkinInfo skinInfo) {

        // skinInfo is dereferenced without a check, so it must be non-null here.
        SharedPreferences.Editor editor =
                AppContext.getInstance().getSharedPreferences("bandubao", Context.MODE_PRIVATE).edit();

        // token
        if (skinInfo.access_token != null && !TextUtils.isEmpty(skinInfo.access_token)) {
            CoreProvider.getPreferences().setAccessToken(skinInfo.access_token);
            SdkCore.getSettings().setAccessToken(skinInfo.access_token);
        }

        // device
        if (skinInfo.deviceId != null && !TextUtils.isEmpty(skinInfo.deviceId)) {
            // Like the token, the device id is stored only in the two external stores.
            CoreProvider.getPreferences().setDeviceId(skinInfo.deviceId);
            SdkCore.getSettings().setDeviceId(skinInfo.deviceId);
        }


        if (skinInfo.csphone != null && !TextUtils.isEmpty(skinInfo.csphone)) {
            editor.putString("csphone", skinInfo.csphone);
        }
        if (skinInfo.product != null && !TextUtils.isEmpty(skinInfo.product)) {
            editor.putString("product", skinInfo.product);
        }
        if (skinInfo.website != null && !TextUtils.isEmpty(skinInfo.website)) {
            editor.putString("website", skinInfo.website);
        }
        if (skinInfo.subject != null && !TextUtils.isEmpty(skinInfo.subject)) {
            editor.putString("subject", skinInfo.subject);
        }
        if (skinInfo.name != null && !TextUtils.isEmpty(skinInfo.name)) {
            editor.putString("name", skinInfo.name);
        }
        if (skinInfo.prodtype != null && !TextUtils.isEmpty(skinInfo.prodtype)) {
            editor.putString("prodtype", skinInfo.prodtype);
        }
        if (skinInfo.time != null && !TextUtils.isEmpty(skinInfo.time)) {
            editor.putString("time", skinInfo.time);
            // Of the display fields, only time is copied to both external stores as well as to the
            // "bandubao" file.
            CoreProvider.getPreferences().setTime(skinInfo.time);
            SdkCore.getSettings().setTime(skinInfo.time);
        }
        if (skinInfo.slogan != null && !TextUtils.isEmpty(skinInfo.slogan)) {
            editor.putString("slogan", skinInfo.slogan);
        }
        if (skinInfo.wechatno != null && !TextUtils.isEmpty(skinInfo.wechatno)) {
            editor.putString("wechatno", skinInfo.wechatno);
        }

        editor.apply();
    }


    /**
     * 读取资源信息
     */
    public static User.ChannelInfo loadChannelInfo() {
        // Reads the nine keys written by saveChannelInfo, saveSkinInfo and saveDeviceInfo;
        // renaming a key in one place but not the others loses the value. Missing keys come back
        // as "".
        User.ChannelInfo channelInfo = new User.ChannelInfo();
        SharedPreferences mySharedPreferences = AppContext.getInstance().getSharedPreferences("bandubao", Context.MODE_PRIVATE);

        channelInfo.website = mySharedPreferences.getString("website", "");
        channelInfo.product = mySharedPreferences.getString("product", "");
        channelInfo.subject = mySharedPreferences.getString("subject", "");
        channelInfo.name = mySharedPreferences.getString("name", "");
        channelInfo.prodtype = mySharedPreferences.getString("prodtype", "");
        channelInfo.time = mySharedPreferences.getString("time", "");
        channelInfo.slogan = mySharedPreferences.getString("slogan", "");
        channelInfo.wechatno = mySharedPreferences.getString("wechatno", "");
        channelInfo.csphone = mySharedPreferences.getString("csphone", "");
        return channelInfo;
    }


    // clear all
    public static void clearAll() {
        // The session, device id and user data in the external stores are reset before the local
        // file is wiped.
        CoreProvider.getPreferences().clearSession();
        CoreProvider.getPreferences().setDeviceId("");
        SdkCore.getSettings().setDeviceId("");
        ServiceProvider.getInstance().clearUserData();
        CoreProvider.getPreferences().clearUserData();

        SharedPreferences.Editor editor =
                AppContext.getInstance().getSharedPreferences("bandubao", Context.MODE_PRIVATE).edit();
        // clear removes every key in "bandubao", including the login flags, update info and saved
        // user, not just session values.
        editor.clear();
        editor.apply();
        editor.commit();
    }

}

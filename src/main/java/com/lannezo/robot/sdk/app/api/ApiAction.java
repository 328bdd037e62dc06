/*
 * Names each server call: every constant pairs an action name with the service URL from ApiUrls,
 * and the stored URL already carries the action as a query parameter. getUrl can swap the host for
 * a fixed IP when SdkCore settings ask for it, with the release or test host chosen by
 * ChannelUtils.isRelease.
 */
package com.lannezo.robot.sdk.app.api;

import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.ChannelUtils;

public enum ApiAction {
    INIT("init", ApiUrls.openUrl),
    UPLOAD_READ_DATA("uploadreaddata", ApiUrls.systemUrl),
    Login_Reg("login", ApiUrls.accountUrl),

    ADD_MYBOOK("addmybook", ApiUrls.bookshelfUrl),
    MY_BOOK("mybook", ApiUrls.bookshelfUrl),
    QUERY("querybookbyname", ApiUrls.queryUrl),
    GET_UPLOAD_INFO("getuploadinfo", ApiUrls.fileUrl),
    QUERY_BOOKSBYNAMES("querybooksbynames", ApiUrls.queryUrl);

    private final String action;
    private final String url;

    private ApiAction(String action, String url) {
        this.action = action;
        // For example, INIT stores openUrl + "?action=init", and QUERY stores queryUrl +
        // "?action=querybookbyname".
        this.url = url + "?action=" + action;
    }

    // Swaps the server's domain for its IP address.
    public static String replaceHost(String url) {
        // Only the exact host for the current build type is replaced; a URL built on any other
        // host comes back unchanged.
        return url.replace(ChannelUtils.isRelease() ? "https://prod.readerapp.example" : "https://server.readerapp.example"
                , ChannelUtils.isRelease() ? "https://203.0.113.10" : "https://203.0.113.20");
    }

    public String getUrl() {
        // The setting is read on every call, so switching it takes effect without rebuilding the
        // constants.
        if (SdkCore.getSettings().isUseIpHost()) {
            return replaceHost(url);
        }
        return url;
    }

    public String getAction() {
        return action;
    }
}

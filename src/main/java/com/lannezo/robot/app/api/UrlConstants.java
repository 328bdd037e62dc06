/*
 * Holds server and web page addresses as interface constants, all computed once when the interface
 * initializes from the ChannelUtils server URL and release flag. The endpoint strings are the
 * bases for the ApiPath constants, and the nested interfaces group the web page addresses.
 */
package com.lannezo.robot.app.api;

import com.lannezo.robot.phone.core.utils.ChannelUtils;

public interface UrlConstants {
    String baseHost = ChannelUtils.getServerUrl();
    /**
     * Ends with a slash so each endpoint is simply appended: accountUrl is baseHost +
     * "/platform/account", to which ApiPath adds its ?action= query.
     */
    String lannezoBase = baseHost + "/platform/";
    String accountUrl = lannezoBase + "account";
    String myUrl = lannezoBase + "my";
    /**
     * userGuideUrl and bindUrl are page addresses, not action endpoints; no ApiPath constant uses
     * them.
     */
    String userGuideUrl = lannezoBase + "user_guide.html";
    String bindUrl = lannezoBase + "bind.html";

    String bookshelfUrl = lannezoBase + "bookshelf";
    String pushUrl = lannezoBase + "push";
    String shareUrl = lannezoBase + "share";
    String audioUrl = lannezoBase + "audio";
    String systemUrl = lannezoBase + "system";
    String logUrl = lannezoBase + "log";
    String queryUrl = lannezoBase + "query";
    String fileUrl = lannezoBase + "file";
    String scratchUrl = lannezoBase + "scratch";
    String ecUrl = lannezoBase + "ec";
    String tingtingUrl = lannezoBase + "tingting";
    String huibenhouseUrl = lannezoBase + "huibenhouse";
    String teacherUrl = lannezoBase + "teacher";
    String bdUrl = lannezoBase + "bd";
    /**
     * Chosen by the release flag alone, independent of baseHost, as are the page bases below.
     */
    String poetryBaseUrl = ChannelUtils.isRelease() ? "https://m.service.example/poetry/" : "https://server.service.example/web/studypoetry/";
    String poetryIndexUrl = poetryBaseUrl + "index.html";

    public interface BandubaoUrls {
        String bandubaoBase = ChannelUtils.isRelease() ? "https://m.service.example/bandubao/" : "https://server.service.example/web/bandubao/";
        /**
         * These page URLs already carry a query, so any further parameter must be joined with &.
         * scanResultUrl and the two english pages have no query.
         */
        String bookSeekUrl = bandubaoBase + "bookSeek.html?channel=HUIDU_BABY_AND";
        String readDataUrl = bandubaoBase + "readData.html?channel=HUIDU_BABY_AND";
        String bookshelfPageUrl = bandubaoBase + "bookshelf.html?channel=HUIDU_BABY_AND";
        String scanResultUrl = bandubaoBase + "scanResult.html";
        String englishTestUrl = bandubaoBase + "englishtest/index.html";
        String englishDrillUrl = bandubaoBase + "englishdrill/index.html";
        String abcBookUrl = bandubaoBase + "abcbook/index.html?channel=HUIDU_BABY_AND";
        String latelySchoolUrl = bandubaoBase + "school/lately.html?channel=HUIDU_BABY_AND";
        String vipUrl = bandubaoBase + "school/vip.html?channel=HUIDU_BABY_AND";
        String skipWxErrorUrl = bandubaoBase + "wx/skipWxError.html?code=2";
    }

    /** The same web pages under the names the scan and bookshelf screens use. */
    public interface AppUrls extends BandubaoUrls {
    }

    /**
     * Declares nothing, so Web.x and BandubaoUrls.x name the same constant.
     */
    public interface Web extends BandubaoUrls {
    }

    /**
     * The condition is negated, so the first link is the one used outside release builds.
     */
    String youzanGoodsUrl = !ChannelUtils.isRelease() ? "https://h5.youzan.com/v2/goods/2ornuzymh1bvl": "https://h5.youzan.com/v2/goods/3nrsjjnyw2kbl";
}

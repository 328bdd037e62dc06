/*
 * Server hosts and request endpoints. BASE_HOST comes from ChannelUtil.getHost() when the
 * interface first initialises, and every section constant from ACCOUNT to TRANSLATE appends a path
 * to BASE_URL, so all of them share that one host for the life of the process. Action joins these
 * sections with an action query. Nested interfaces hold web pages and outside services whose hosts
 * are chosen separately.
 */
package com.lannezo.robot.app.config;

import com.lannezo.robot.phone.core.utils.ChannelUtil;

/**
 * description : 所有请求的URL地址
 */

public interface URLCollections {
    boolean IS_USE_TOKEN = true;
    String DEFAULT_CHANNEL = "aliyunTest";

    String LOCAL_HOST_DEV = "http://192.168.199.224:8080";
    String LOCAL_HOST_TEST = "http://192.168.199.224:8089";

    /**
     * ALIYUN_HOST_TEST and RELEASE_HOST are the texts Action.handleHostErrorUrl searches for; if
     * ChannelUtil.getHost() returns anything else, that rewrite has no effect.
     */
    String ALIYUN_HOST_TEST = "https://server.robot.example";
    String BANDUBAO_ALIYUN_HOST_TEST = "http://203.0.113.2:9090/r";

    String ALIYUN_HOST = "http://203.0.113.3:8080";

    String RELEASE_HOST = "https://prod.robot.example";
    String BANDUBAO_RELEASE_HOST = "https://prod.robot.example:9090/r";

    String  LANNEZO_TEST_SSL = "https://server.robot.example";
    String  LANNEZO_RELEASE_SSL = "https://prod.robot.example";

    /**
     * These are the plain-HTTP replacements for those two hosts, used when the engine reports a
     * host error.
     */
    String RELEASE_HOST_HTTP = "http://203.0.113.1:8080";
    String ALIYUN_TEST_HOST_HTTP = "http://203.0.113.2:8080";

    String BASE_HOST = ChannelUtil.getHost();
    /**
     * The trailing slash lets each section name be appended directly, so ACCOUNT is BASE_HOST +
     * "/lannezo/account".
     */
    String BASE_URL = BASE_HOST + "/lannezo/";

    String ACCOUNT = BASE_URL + "account";

    String MINE = BASE_URL + "my";
    /**
     * These are page paths under the same base, not sections that Action combines with an action
     * query.
     */
    String USER_GUIDE = BASE_URL + "user_guide.html";
    String USER_GUIDE_BIND = BASE_URL + "bind.html";

    String BOOK_SHELF = BASE_URL + "bookshelf";

    String PUSH = BASE_URL + "push";

    String SHARE = BASE_URL + "share";

    String AUDIO = BASE_URL + "audio";

    String SYSTEM = BASE_URL + "system";

    String LOG = BASE_URL + "log";

    String QUERY = BASE_URL + "query";

    String FILE = BASE_URL + "file";

    String SCRATCH = BASE_URL + "scratch";

    String EC = BASE_URL + "ec";

    String TINGTING = BASE_URL + "tingting";

    String HUIBENHOUSE = BASE_URL + "huibenhouse";

    String TEACHER = BASE_URL + "teacher";

    /**
     * The section path for translation is "bd", not the constant name.
     */
    String TRANSLATE= BASE_URL + "bd";

    String USER_GUIDE_RESET_WIFI = "https://server.robot.example/manual/setwifi.html";

    String USER_GUIDE_LEIDA_TIPS =  "http://mp.weixin.qq.com/s?__biz=MzI3NDA2NzM1MA==&mid=2247483763&idx=1&sn=991aac59075dc1712a5b2d14b88a18be&chksm=eb18fb8adc6f729c3b9dc2acfa0959421bb772d6d65c41180581229a9d75485bdd262ffd90a5&scene=0&from=groupmessage&isappinstalled=0#wechat_redirect";



    interface H5 {
        /**
         * Chosen by isRelease independently of BASE_HOST; it shadows the outer BASE_URL for
         * everything inside H5.
         */
        String BASE_URL = ChannelUtil.isRelease() ? "http://prod.robot.example" : "http://server.robot.example";
        String BASE_SHARE_URL = BASE_URL + "/Token/";
        String BASE_STARTING_LINE_TEXT = BASE_URL + "/planPage/"; //起跑!0元购+ 免费领取规则 页面
        String BASE_STARTING_LINE_SHARE = BASE_URL + "/pageToken/";
        String STARTINGLINE_INFO = BASE_URL + "/static/startingline.html"; //起跑!详情介绍
        String STARTINGLINE_SHARE_RLUES = BASE_URL + "/static/shareFreeBook.html"; //起跑!免费领绘本规则
        String DIYCARTOON_GUIDE = "http://server.robot.example/web/FindBook/views/bookMakeStrategy.html"; //无字指南
    }

    interface STORE {
        String YZ_INIT_TOKEN = "https://uic.youzan.com/sso/open/initToken";
        String YZ_LOGIN = "https://uic.youzan.com/sso/open/login";
        String BASE_URL = "https://h5.youzan.com/v2/feature/1ab9f22pz";
        String USER_CENTER = "https://h5.youzan.com/v2/showcase/usercenter?alias=1d0093ata";
    }

    /**
     * cv
     */
    interface CV {
        /**
         * Chosen by isDev, unlike the other hosts here, while the _APP variant is the same for all
         * channels.
         */
        String CV_BASE_URL = ChannelUtil.isDev() ? "http://192.168.199.224:8083" : "http://203.0.113.4:8083";
        String CV_BASE_URL_APP = "https://prod.robot.example:8090";

        String GET_IMAGE_INFO_FROM_IMAGE = CV_BASE_URL + "/search/";
        String GET_IMAGE_INFO_FROM_IMAGE_APP = CV_BASE_URL_APP + "/search/";
    }

    /**
     * isbn
     */
    interface ISBN {
        String DOUBAN_API = "https://api.douban.com/v2/book/isbn/";
    }

    /**
     * 七牛云
     */
    interface QINIU {
        /**
         * Qualified as URLCollections.BASE_URL, so it uses the channel host rather than the web
         * base in H5.
         */
        String GET_TOKEN = URLCollections.BASE_URL + "filestore/gettoken";
        String GET_RESOURCE = "http://7xled1.com1.z0.glb.clouddn.com";
    }




}

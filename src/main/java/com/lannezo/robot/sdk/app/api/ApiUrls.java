/*
 * Builds every API endpoint as baseUrl + "/readerapp/" + a service name, for example apiRootUrl +
 * "account". All values are interface constants computed once, when the interface is first
 * initialised.
 */
package com.lannezo.robot.sdk.app.api;

import com.lannezo.robot.sdk.phone.core.utils.ChannelUtils;

public interface ApiUrls {

    /**
     * Read from ChannelUtils only once, so a server change after class initialisation is not seen
     * by these URLs or by the ApiAction constants built from them.
     */
    final static String baseUrl = ChannelUtils.getServerUrl();
    final static String apiRootUrl = baseUrl + "/readerapp/";

    final static String accountUrl = apiRootUrl + "account";

    final static String openUrl = apiRootUrl + "open";

    final static String bookshelfUrl = apiRootUrl + "bookshelf";

    final static String systemUrl = apiRootUrl + "system";

    final static String queryUrl = apiRootUrl + "query";

    final static String fileUrl = apiRootUrl + "file";

    static public interface WebUrls {

        /**
         * The web page root depends on the release flag; questionUrl appends "question.html" to
         * it.
         */
        final static String webBaseUrl = ChannelUtils.isRelease() ? "https://m.readerapp.example/reader/" : "https://server.readerapp.example/web/reader/";

        final static String questionUrl = webBaseUrl + "question.html";
    }

    /** The app's name for the same web pages. */
    static public interface BandubaoUrls extends WebUrls {
    }

    static public interface CdnUrls {
        final static String cdnUrl = "http://legacy-cdn.readerapp.example".replace("http://legacy-cdn.readerapp.example", "https://cdn.readerapp.example");
    }
}

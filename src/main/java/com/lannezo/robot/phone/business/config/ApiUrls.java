/*
 * Holds the server base address, chosen by ChannelUtils.isDev() when these constants are first
 * initialized, and the search endpoint built on it.
 */
package com.lannezo.robot.phone.business.config;

import com.lannezo.robot.phone.core.utils.ChannelUtils;

/**
 * api地址集合
 */

public interface ApiUrls{
    interface BaseUrls{
        String HOST =ChannelUtils.isDev() ? "http://203.0.113.2:8083" : "http://203.0.113.1:8083";
        String SEARCH_URL = HOST + "/search/";
    }

}

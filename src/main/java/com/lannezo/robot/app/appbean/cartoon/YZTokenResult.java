/*
 * Standalone response shape that does not extend Result, with an int code, a message, and a nested
 * data object holding an access token and a cookie key/value pair.
 */
package com.lannezo.robot.app.appbean.cartoon;

public class YZTokenResult {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String access_token;
        public String cookie_key;
        public String cookie_value;
    }
}

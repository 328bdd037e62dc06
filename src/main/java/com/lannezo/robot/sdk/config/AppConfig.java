package com.lannezo.robot.sdk.config;

public class AppConfig {

    /**
     * Left as a placeholder string; it must be set before WeChat use.
     */
    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * The original id of the customer-service mini program, a placeholder like the app id.
     */
    public static String WECHAT_MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
}

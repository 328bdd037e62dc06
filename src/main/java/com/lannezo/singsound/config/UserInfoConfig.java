/*
 * Holds the application key and secret key as public string constants.
 */
package com.lannezo.singsound.config;

public class UserInfoConfig {
    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String SECERTKEY = "YOUR_SECRET_KEY";
}

/*
 * Holds an access token plus the same contact and branding fields that User.ChannelInfo carries.
 */
package com.lannezo.bandubao.user.bean;

/**
 * 校验设备合法性
 */

public class ValidateDevice {
    public String access_token;
    public String csphone;
    public String name;
    public String prodtype;
    public String product;
    public String slogan;
    public String subject;
    public String time;
    public String website;
    public String wechatno;
}

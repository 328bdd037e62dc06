/*
 * Holds the login result: user and baby ids, token, mobile, role, device type and id, relations,
 * and a ChannelInfo block of contact and branding details.
 */
package com.lannezo.bandubao.user.bean;

import com.lannezo.robot.app.appbean.account.RelationBean;
import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

/**
 * 登录
 */
public class User extends Result {

    public int userid;
    public String image;
    public long birthday;
    public String token;
    public String mobile;
    public String groupid;//聊天id号
    public String relation;
    public int babyid;
    public String hardwaretype;
    public int hardwareid;
    public int role;//用户角色
    public List<RelationBean> relations;
    public ChannelInfo channelinfo;


    /**
     * AboutAppActivity loads this block through PrefsUtil.loadChannelInfo and falls back to fixed
     * text when wechatno, name, website or slogan is blank.
     */
    public static class ChannelInfo {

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


}

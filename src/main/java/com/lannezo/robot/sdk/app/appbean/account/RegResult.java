/*
 * Result of registration or login. It carries the user's ids, token, role, group, profile fields
 * and relation list, plus a nested channel info block. It is serializable and prints most fields
 * in toString.
 */
package com.lannezo.robot.sdk.app.appbean.account;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.account.RelationBean;

import java.io.Serializable;
import java.util.List;

public class RegResult extends Result implements Serializable {


    /**
     * Boxed ids stay null when absent. role and birthday are primitives and default to 0 instead.
     */
    public Integer userid;
    public String token;
    public Integer babyid;
    public Integer hardwareid;
    public int role;
    public String groupid;
    public String image;
    public String mobile;
    public String relation;
    public String hardwaretype;
    public List<RelationBean> relations;
    public ChannelInfo channelinfo;
    /**
     * Plain long defaulting to 0; the unit is not set by this class.
     */
    public long birthday;

    @Override
    public String toString() {
        return "RegResult{" +
                "userid=" + userid +
                ", token='" + token + '\'' +
                ", babyid=" + babyid +
                ", hardwareid=" + hardwareid +
                ", role=" + role +
                ", groupid='" + groupid + '\'' +
                ", image='" + image + '\'' +
                ", mobile='" + mobile + '\'' +
                ", relation='" + relation + '\'' +
                ", hardwaretype='" + hardwaretype + '\'' +
                ", relations=" + relations +
                ", channelinfo=" + channelinfo +
                '}';
    }

    /**
     * Channel contact and branding strings sent with the result, such as customer-service phone,
     * product, slogan and website.
     */
    public static class ChannelInfo {

        public String csphone;
        public String product;
        public String name;
        public String wechatno;
        public String time;
        public String slogan;
        public String website;


        public String prodtype;
        public String subject;
    }


}

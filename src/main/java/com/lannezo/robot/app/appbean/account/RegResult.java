/*
 * Serializable result carrying user, baby and hardware ids, a token, role, group, image, mobile,
 * relation and hardware type, plus a list of RelationBean entries and a nested ChannelInfo block.
 * The id fields are boxed Integers and stay null when absent, while role is a primitive int that
 * defaults to 0 and birthday a long that defaults to 0.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class RegResult extends Result implements Serializable {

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
     * Static nested class, so instances need no enclosing RegResult; it holds nine plain string
     * fields.
     */
    public static class ChannelInfo {
        public String product;
        public String wechatno;
        public String csphone;
        public String subject;
        public String slogan;
        public String name;
        public String prodtype;
        public String website;
        public String time;
    }
}

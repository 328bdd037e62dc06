/*
 * Holds a check-in result: an on/off flag, a count of reading days, and the coupons on offer with
 * their urls, expiry and streak gap.
 */
package com.lannezo.bandubao.user.bean;

import com.lannezo.robot.app.appbean.base.Result;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClockIn extends Result {

    /**
     * Because switch is a Java keyword, Gson's SerializedName maps the JSON key "switch" onto this
     * field.
     */
    @SerializedName("switch")
    public boolean switchX;
    public int readdays;
    public List<CouponsBean> coupons;

    public static class CouponsBean {

        public String name;
        public int type;
        public int status;
        public String geturl;
        public String buyurl;
        public String desc;
        public int expireday;
        public String icon;

        public int gapday;//连续签到的天数
        public int id;//券的ID
    }
}

/*
 * Response carrying a user id, token and robot id next to SimpleResponse's code and message, plus
 * a Partner whose Rong fields back the VoIP getters and setters. toString renders the object as
 * JSON through JsonUtils2 rather than building the string by hand.
 */
package com.lannezo.robot.phone.business.data.account;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.google.gson.annotations.Expose;

public class UserResponse extends SimpleResponse{
    @Expose
    private Integer user_id;
    @Expose
    private String token;
    @Expose
    private Integer robot_id;

    @Expose
    private Partner partner;

    public Integer getRobot_id() {
        return robot_id;
    }

    public void setRobot_id(Integer robot_id) {
        this.robot_id = robot_id;
    }

    /**
     * Like the other VoIP accessors here, this requires partner and partner.rong to be non-null,
     * and the value lives in that Rong object rather than in this response.
     */
    public String getVoip_account() {
        return partner.rong.voip_account;
    }
    public void setVoip_account(String voip_account) {
        partner.rong.voip_account = voip_account;
    }
    public String getVoip_passwd() {
        return partner.rong.voip_passwd;
    }
    public void setVoip_passwd(String voip_passwd) {
        partner.rong.voip_passwd = voip_passwd;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Which fields appear in the output depends on the rules JsonUtils2 applies.
        return JsonUtils2.toJson(this);
    }
}

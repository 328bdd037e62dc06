/*
 * Response that carries a UserInfo next to SimpleResponse's code and message, plus a private
 * Partner whose Rong fields back the VoIP getters and setters.
 */
package com.lannezo.robot.phone.business.data.account;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;
import com.lannezo.robot.phone.db.model.UserInfo;
import com.google.gson.annotations.Expose;

public class UserInfoResponse extends SimpleResponse {
    @Expose
    private UserInfo userInfoBeanRes;

    private Partner partner;

    public UserInfo getUserInfoBeanRes() {
        return userInfoBeanRes;
    }
    public void setUserInfoBeanRes(UserInfo userInfoBeanRes) {
        this.userInfoBeanRes = userInfoBeanRes;
    }

    @Override
    public String toString() {
        return "UserInfoResponse{" +
            "userInfoBeanRes=" + userInfoBeanRes +
            '}';
    }

    /**
     * This class never assigns partner, so partner and partner.rong must already be non-null from
     * outside before these four accessors are used.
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
}

/*
 * Base action payload carrying the ids common to requests. initAllId copies them from SdkCore
 * settings before the payload is attached to a Request.
 */
package com.lannezo.robot.sdk.app.appbean.base;

import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.sdk.phone.core.SdkCore;

import java.io.Serializable;

public class BaseActionData extends ActionData implements Serializable {
    public String hardwaretype;
    public Integer userid;
    public  Integer hardwareid;
    public Integer babyid;
    public String groupid;

    /**
     * Fills four of the five ids from settings. hardwareid is not touched and keeps whatever was
     * assigned directly.
     */
    public void initAllId() {
        hardwaretype = SdkCore.getSettings().getHardwareType();
        userid = SdkCore.getSettings().getUserId();
        babyid = SdkCore.getSettings().getBabyId();
        groupid = SdkCore.getSettings().getGroupId();
    }

    /**
     * groupid is not printed here.
     */
    @Override
    public String toString() {
        return "BaseActionData{" +
                "hardwaretype='" + hardwaretype + '\'' +
                ", userid=" + userid +
                ", hardwareid=" + hardwareid +
                ", babyid=" + babyid +
                '}';
    }
}

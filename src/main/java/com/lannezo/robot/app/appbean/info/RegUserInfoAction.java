/*
 * Serializable registration request built on ActionData rather than BaseActionData. It declares
 * its own userid, hardwareid and babyid next to the hardware type and both profiles.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.ActionData;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;

import java.io.Serializable;

public class RegUserInfoAction extends ActionData implements Serializable {

    public String hardwaretype;
    /**
     * userid and hardwareid are primitive ints and read as 0 when unset, while the boxed babyid
     * can be null.
     */
    public int userid;
    public int hardwareid;
    public Integer babyid;
    public MyInfo myinfo;
    public BabyInfo babyinfo;

    @Override
    public String toString() {
        // babyid is printed inside quotes, so a missing id shows as 'null'.
        return "RegUserInfoAction{" +
                "hardwaretype='" + hardwaretype + '\'' +
                ", userid=" + userid +
                ", hardwareid=" + hardwareid +
                ", babyid='" + babyid + '\'' +
                ", myinfo=" + myinfo +
                ", babyinfo=" + babyinfo +
                '}';
    }
}

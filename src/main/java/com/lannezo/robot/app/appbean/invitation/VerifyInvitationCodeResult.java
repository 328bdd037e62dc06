/*
 * Result that describes a baby and its group: group id, baby id, name, sex, hardware id, birthday
 * and image.
 */
package com.lannezo.robot.app.appbean.invitation;

import com.lannezo.robot.app.appbean.base.Result;

public class VerifyInvitationCodeResult extends Result {

    public String groupid;
    public Integer babyid;
    public String name;
    public int sex;
    public Integer hardwareid;
    public long birthday;
    public String image;

    /**
     * groupid and hardwareid are left out of this output.
     */
    @Override
    public String toString() {
        return "VerifyInvitationCodeResult{" +
                "babyid=" + babyid +
                ", name='" + name + '\'' +
                ", sex=" + sex +
                ", birthday=" + birthday +
                ", image='" + image + '\'' +
                '}';
    }
}

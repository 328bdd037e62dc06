/*
 * Invitation code result holding its issue time and lifetime, both compared against
 * System.currentTimeMillis.
 */
package com.lannezo.robot.app.appbean.invitation;

import com.lannezo.robot.app.appbean.base.Result;

public class GetInvitationResult extends Result {

    public String invitecode;
    public long expiretime;
    public long time;

    @Override
    public String toString() {
        return "GetInvitationResult{" +
                "invitecode='" + invitecode + '\'' +
                "expiretime='" + expiretime + '\'' +
                "time='" + time + '\'' +
                '}';
    }

    /**
     * True once the elapsed time exceeds expiretime. For example, time 1000, expiretime 500 and
     * now 1600 give 600 > 500.
     */
    public boolean isOverTime() {
        return System.currentTimeMillis() - time > expiretime;
    }

    //下一次请求返回多久后
    public long getNextTime() {
        // With the same numbers at now 1200 this returns 300, and the result turns negative after
        // expiry.
        return expiretime + time - System.currentTimeMillis();
    }
}

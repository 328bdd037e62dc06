/*
 * Request that submits an invitation code together with a boxed adminuserid.
 */
package com.lannezo.robot.app.appbean.invitation;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class VerifyInvitationCodeAction extends BaseActionData {

    public Integer adminuserid;
    public String invitecode;

    /**
     * Both values are wrapped in quotes, so a null adminuserid prints as 'null'.
     */
    @Override
    public String toString() {
        return "VerifyInvitationCodeAction{" +
                "adminuserid='" + adminuserid + '\'' +
                "invitecode='" + invitecode + '\'' +
                '}';
    }
}

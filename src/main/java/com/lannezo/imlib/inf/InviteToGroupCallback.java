/*
 * Invite-to-group result: success or failure, with no details.
 */
package com.lannezo.imlib.inf;

public interface InviteToGroupCallback {

    void inviteSuccess();
    void inviteFail();
}

/*
 * Receives group events: invitations and join applications arriving, their acceptance or decline,
 * user removal, group destruction and auto-accepted invitations. Each call names the group by id,
 * and all but the auto-accept call carry the group name as well.
 */
package com.lannezo.imlib.inf;

public interface GroupChangeListener {

    void onInvitationReceived(String groupId, String groupName, String inviter, String reason);
    void onApplicationReceived(String groupId, String groupName, String applyer, String reason);

    void onApplicationAccept(String groupId, String groupName, String accepter);
    void onApplicationDeclined(String groupId, String groupName, String decliner, String reason);
    void onInvitationAccpted(String groupId, String groupName, String invitee);
    void onInvitationDeclined(String groupId, String groupName, String invitee);
    void onUserRemoved(String groupId, String groupName);
    void onGroupDestroy(String groupId, String groupName);

    void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage);

}

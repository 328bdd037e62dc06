/*
 * Create-group result; success delivers the group's id, name and description.
 */
package com.lannezo.imlib.inf;

public interface CreateGroupCallback {

    void createGroupSuccess(String groupId, String groupName, String groupDesc);

    void createGroupFail();
}

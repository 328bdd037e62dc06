/* Stand-in for the Hyphenate (Easemob) IM SDK: only the members the IM layer (com.lannezo.imlib) calls.
 * No IM server is reached: calls run locally and keep no promise of delivery. */
package com.hyphenate.chat;

import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/** Groups live only in this process: creating one gives it a local id, the other calls change nothing. */
public class EMGroupManager {
    public enum EMGroupStyle {
        EMGroupStylePrivateOnlyOwnerInvite,
        EMGroupStylePrivateMemberCanInvite,
        EMGroupStylePublicJoinNeedApproval,
        EMGroupStylePublicOpenJoin
    }

    private final List<EMGroupChangeListener> listeners = new ArrayList<>();
    private long nextId = System.currentTimeMillis();

    public void loadAllGroups() {
    }

    /**
     * Only builds a local EMGroup whose id comes from a clock-seeded counter, ignoring members,
     * reason and options. The membership calls below do nothing at all, whereas the Hyphenate SDK
     * carries out each of these on the server.
     */
    public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers, String reason,
                                            EMGroupOptions option) throws HyphenateException {
        return new EMGroup(String.valueOf(nextId++), groupName, desc);
    }

    public void addUsersToGroup(String groupId, String[] newmembers) throws HyphenateException {
    }

    public void inviteUser(String groupId, String[] beInvitedUsernames, String reason) throws HyphenateException {
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
    }

    public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
    }

    public void leaveGroup(String groupId) throws HyphenateException {
    }

    public void destroyGroup(String groupId) throws HyphenateException {
    }

    public synchronized void addGroupChangeListener(EMGroupChangeListener listener) {
        listeners.add(listener);
    }
}

/* Stand-in for the Hyphenate (Easemob) IM SDK: only the members the IM layer (com.lannezo.imlib) calls.
 * No IM server is reached: calls run locally and keep no promise of delivery. */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<>();
    private int unread;

    synchronized void add(EMMessage message, boolean received) {
        messages.add(message);
        if (received) {
            unread++;
        }
    }

    public synchronized int getUnreadMsgCount() {
        return unread;
    }

    public synchronized void markAllMessagesAsRead() {
        unread = 0;
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }
}

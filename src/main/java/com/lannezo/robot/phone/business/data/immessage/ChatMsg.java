/*
 * Serializable chat record holding a list of text entries, each tagged with a ChatType, plus
 * beginTime and timestamp longs.
 */
package com.lannezo.robot.phone.business.data.immessage;

import java.io.Serializable;
import java.util.List;

public class ChatMsg implements Serializable{

    public List<ChatInfoText> info;
    public long beginTime;
    public long timestamp;

    public enum ChatType {
        baby, numen
    }

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing ChatMsg and must
     * be created through one.
     */
    public class ChatInfoText implements Serializable{
        public String text;
        public ChatType type;
    }

}

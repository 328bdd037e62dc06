/*
 * Callback contract for being told, with the push message extra, that a message is still unread.
 */
package com.lannezo.bandubao.interfac;

import com.lannezo.robot.phone.business.data.push.PushMsgExtras;

public interface MsgEventInterface {
    void hasMsgNotRead(PushMsgExtras.PushMsgExtra extra);
}

/*
 * Receives a list of MsgBean messages in one onMessageReceived call.
 */
package com.lannezo.imlib.inf;

import com.lannezo.imlib.MsgBean;

import java.util.List;

public interface MsgListener {

    void onMessageReceived(List<MsgBean> messages);
}

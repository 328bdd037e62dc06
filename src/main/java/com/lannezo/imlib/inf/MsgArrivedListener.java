/*
 * Receives arriving messages in one batch as an ArrayList of MsgBean.
 */
package com.lannezo.imlib.inf;

import com.lannezo.imlib.MsgBean;

import java.util.ArrayList;

public interface MsgArrivedListener {

    void msgArrived(ArrayList<MsgBean> msgs);
}

/*
 * Result carrying a list of CollectionMsgBean entries. Its toString prints the list through each
 * bean's own toString.
 */
package com.lannezo.robot.app.appbean.msg;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class RegCollectResult extends Result {

    public List<CollectionMsgBean> collections;

    @Override
    public String toString() {
        return "RegCollectResult{" +
                "collections=" + collections +
                '}';
    }
}

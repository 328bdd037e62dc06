/*
 * Request that uploads a list of CollectionMsgBean entries. Its toString prints the inherited
 * userid and each entry through its own toString.
 */
package com.lannezo.robot.app.appbean.msg;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.List;

public class RegCollectAction extends BaseActionData {

    public List<CollectionMsgBean> collections;

    @Override
    public String toString() {
        return "RegCollectAction{" +
                "userid=" + userid +
                ", collections=" + collections +
                '}';
    }
}

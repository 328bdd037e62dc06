/*
 * Request that deletes collected items listed in a single ids string. Its toString also prints the
 * inherited userid.
 */
package com.lannezo.robot.app.appbean.msg;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class DelCollectAction extends BaseActionData {

    public String ids;

    @Override
    public String toString() {
        return "DelCollectAction{" +
                "userid=" + userid +
                ", ids='" + ids + '\'' +
                '}';
    }
}

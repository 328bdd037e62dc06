/*
 * Paged request for collected items. type is a boxed Integer, so it can be left null, while
 * pageindex and pagesize read as 0 when unset.
 */
package com.lannezo.robot.app.appbean.msg;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetCollectAction extends BaseActionData {

    public Integer type;
    public int pageindex;
    public int pagesize;

    @Override
    public String toString() {
        return "GetCollectAction{" +
                "userid=" + userid +
                ", type=" + type +
                ", pageindex=" + pageindex +
                ", pagesize=" + pagesize +
                '}';
    }
}

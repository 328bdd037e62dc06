/*
 * Action data with paging fields pageindex and pagesize plus an int type selector.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class CollSendAction extends BaseActionData {

    public int pageindex;

    public int pagesize;

    /**
     * 0已收到 1未收到全部日志
     */
    public int type;



}

/*
 * Extends BaseActionData with integer pageindex and pagesize fields for paging, and no logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;


public class CollectBookAction extends BaseActionData {

    public int pageindex;
    public int pagesize;
}

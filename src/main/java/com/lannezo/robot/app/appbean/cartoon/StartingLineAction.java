/*
 * Paging request; pageindex and pagesize are 0 when unset.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

//起跑线
public class StartingLineAction extends BaseActionData {
    public int pageindex;
    public int pagesize;
}

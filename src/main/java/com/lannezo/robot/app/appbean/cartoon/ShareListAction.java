/*
 * Paging request with a boxed type filter; all three fields may be left null.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

//分享列表
public class ShareListAction extends BaseActionData {
    public Integer pageindex;
    public Integer pagesize;
    public Integer type;
}

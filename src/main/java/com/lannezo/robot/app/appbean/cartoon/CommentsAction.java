/*
 * Extends BaseActionData with a shareid and nullable Integer pageindex and pagesize fields.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;


public class CommentsAction extends BaseActionData {
    public String shareid;
    public Integer pageindex;
    public Integer pagesize;
}

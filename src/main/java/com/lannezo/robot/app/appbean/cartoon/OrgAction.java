/*
 * Request payload holding one orgid string.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

//例如删除机构
public class OrgAction extends BaseActionData {
    public String orgid;
}

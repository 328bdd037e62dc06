/*
 * Action data that adds a single int id to the BaseActionData fields.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class DelRuleAction  extends BaseActionData {


    public int id;

}

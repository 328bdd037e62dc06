/*
 * Action data that adds one string id to the BaseActionData fields.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class BatchCollDetailAction  extends BaseActionData {



    public String id;

}

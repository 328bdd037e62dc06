/*
 * Request payload naming a follow target; isorg is boxed and may be left null.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class FollowAction extends BaseActionData {

    public Integer targetid;
    public String targetgroupid;
    public Boolean isorg;

}

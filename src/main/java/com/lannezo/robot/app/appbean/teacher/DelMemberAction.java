/*
 * Request carrying a class id, which defaults to 0, and a member id that may be null.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class DelMemberAction extends BaseActionData {

    public int classid;
    public Integer memberid;

}

/*
 * Request that names one course content by its contentid string.
 */
package com.lannezo.robot.app.appbean.course;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetCourseContentAction extends BaseActionData {

    public String contentid;
}

/*
 * Paged course request. pagesize and pageindex are plain ints, so both read as 0 when unset.
 */
package com.lannezo.robot.app.appbean.course;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetCourseAction extends BaseActionData {

    public int pagesize;
    public int pageindex;
}

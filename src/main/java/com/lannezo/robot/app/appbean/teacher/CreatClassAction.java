/*
 * Request with a class name, description and image, plus a class id that may be null.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class CreatClassAction extends BaseActionData {

    public String name;
    public String desc;
    public String image;
    public Integer classid;

}

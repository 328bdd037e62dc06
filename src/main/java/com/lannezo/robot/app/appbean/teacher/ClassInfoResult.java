/*
 * Class details: group id, name, description and image, all held as Strings.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.Result;

public class ClassInfoResult extends Result {

    public String groupid;
    public String name;
    public String desc;
    public String image;

}

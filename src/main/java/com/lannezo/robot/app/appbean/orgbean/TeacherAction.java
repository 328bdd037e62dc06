/*
 * Action data with a name, a password and a teacherid that is an Integer, so it can be left null.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class TeacherAction  extends BaseActionData{


    /**
     * 添加老师不传 孩子对应老师不传
     * 班级对应老师不传
     */
    public Integer teacherid;

    /**
     * 教师编号
     */
    public String name;

    public String password;

}

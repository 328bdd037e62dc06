/*
 * Result carrying a list of Recommend entries, each pairing a name and password with an int
 * teacherid; Recommend is a non-static inner class.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class TeacherListResult extends Result {


    public List<Recommend> teacherlist;

    public class Recommend  implements Serializable {


        /**
         * 教师编号
         */
        public String name;

        public int teacherid;

        /**
         * 从班级上拿过来 返回用
         */
        public String password;

    }



}

/*
 * Result that lists courses together with an age string. Each nested Recommend entry carries its
 * own progress, content id, age and lock flag.
 */
package com.lannezo.robot.app.appbean.course;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class GetCourseResult extends Result {

    public String age;
    public List<Recommend> courses;

    public class Recommend {
        public int progress;
        public String contentid;
        public String age;
        public boolean islock;
    }
}

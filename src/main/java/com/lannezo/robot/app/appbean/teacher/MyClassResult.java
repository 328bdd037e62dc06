/*
 * List of class entries. Each Recommond is itself a Result and Serializable, and its ids are held
 * as Strings.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class MyClassResult extends Result {

    public List<Recommond> classlist;

    public static class Recommond extends Result implements Serializable {

        public String classid;
        public String groupid;
        public String name;
        public String desc;
        public String image;

        /**
         * Only name and image are printed, so the ids do not appear in log output.
         */
        @Override
        public String toString() {
            return name + " " + image;
        }
    }

}

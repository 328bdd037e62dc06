/*
 * Class member list: a group id plus Recommond entries, each holding a user id, a teacher flag, a
 * name and an image.
 */
package com.lannezo.robot.app.appbean.teacher;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class ClassmateResult extends Result {

    public String groupid;
    public List<Recommond> userlist;

    public class Recommond implements Serializable {

        public int userid;
        public boolean isteacher;
        public String name;
        public String image;

    }

}

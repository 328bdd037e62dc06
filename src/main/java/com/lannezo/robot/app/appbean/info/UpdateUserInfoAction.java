/*
 * Request that updates the user's own profile fields.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class UpdateUserInfoAction extends BaseActionData {

    /**
     * Created eagerly, so callers can set myinfo fields without checking for null first.
     */
    public Recommend myinfo = new Recommend();

    public class Recommend {
        public String image;
        public String name;
        public String relation;
        public int sex;
    }
}

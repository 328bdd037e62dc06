/*
 * Result carrying a list of Recommend entries, each with an int type, a string id, a count and a
 * long time value; Recommend is a non-static inner class.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class CollSendListResult extends Result {

    public List<Recommend> collsendlist;

    public class Recommend{

        public int type;

        /**
         * 批量发送的ID
         */
        public String id;

        public int num;

        public long time;


    }





}

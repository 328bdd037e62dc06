/*
 * One shared post: the sharer's profile fields, counts and a booklist of Recommend entries.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class ShareListResult extends Result {
    public String shareid;
    public String image;
    public String name;
    public String desc;
    public boolean isfollow;
    public boolean islike;
    public int userid;
    public String groupid;
    public int distance;
    public int booknum;

    public int followees;//粉丝
    public int comments;
    public int likes;
    public int readtimes;
    public long sharetime;
    public List<Recommend> booklist;
    public String address;

    /**
     * Non-static inner class, so an instance built in code needs a ShareListResult, even though
     * other results use it as a list element.
     */
    public class Recommend implements Serializable {
        public int bookid;
        public String name;
        public String image;
        public int status;
    }
}

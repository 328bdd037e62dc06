/*
 * Organisation home-page reply: profile fields, a flat booklist of ShareListResult.Recommend
 * entries, sharelist entries that group such books with a time, and OrgInfoResult rules.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.orgbean.OrgInfoResult;

import java.io.Serializable;
import java.util.List;

public class OrgHomePageResult extends Result {

    public Integer userid;
    public String name;
    public String image;
    public Integer booknum;
    public String desc;
    public boolean isfollow;
    public Integer distance;
    public String telephone;
    public String address;
    public int followees;
    public List<ShareListResult.Recommend> booklist;
    public List<Recommend> sharelist;
    public List<OrgInfoResult.Rule> rules;


    /**
     * Static and Serializable; pairs a list of books with a long time that is 0 until set.
     */
    public static class Recommend implements Serializable {
        public List<ShareListResult.Recommend> booklist;
        public long time;
    }



}

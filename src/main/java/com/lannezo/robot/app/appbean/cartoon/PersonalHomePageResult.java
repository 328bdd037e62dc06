/*
 * Personal profile reply. Boxed fields such as userid, readtimes, birthday and sharebooks may be
 * null, while followees and isfollow default to 0 and false; sharelist holds full ShareListResult
 * entries and booklist their Recommend items.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class PersonalHomePageResult extends Result {

    public Integer userid;
    public String groupid;
    public String name;
    public String image;
    public Integer distance;
    public Integer booknum;
    public String address;
    public String desc;
    public int followees;
    public boolean isfollow;
    public List<ShareListResult> sharelist;
    public List<ShareListResult.Recommend> booklist;
    public Integer readtimes;
    public Long birthday;
    public Integer sharebooks;
}

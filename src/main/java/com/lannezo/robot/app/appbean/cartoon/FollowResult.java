/*
 * Profile summary for a followed user or organisation. Boxed fields such as userid, distance and
 * booknum may be null when absent, while the primitive ones default to 0 or false.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

public class FollowResult extends Result {

    public Integer userid;
    public String groupid;
    public String name;
    public String image;
    public Integer distance;
    public boolean isfollow;
    public boolean isorg;
    public Integer booknum;
    public int follows;
    public long time;
    public String address;
}

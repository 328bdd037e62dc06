/*
 * Extends Result with one comment's user id, name, image, content, time, comment id, commentee
 * name and groupid.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

public class CommentsResult extends  Result{

    public Integer userid;
    public String name;
    public String image;
    public String content;
    public long time;
    public Integer commentid ;
    public String commenteename;
    public String groupid;
}

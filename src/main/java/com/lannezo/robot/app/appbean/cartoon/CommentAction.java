/*
 * Extends BaseActionData with a shareid, a nullable commentid, comment content and an isorg flag.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;


public class CommentAction extends BaseActionData {

    public String shareid;
    public Integer commentid ;
    public String content ;
    public boolean isorg ;
}

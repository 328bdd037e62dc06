/*
 * Extends BaseActionData with book, comment, audio and commentee ids, a commentee name, content, a
 * name and an image; it has no logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class AudioCommentAction extends BaseActionData {

    public int bookid;
    public int commentid ;
    public int audioid;
    public int commenteeid;
    public String commenteename;
    public String content;
    public String name;
    public String image;



}

/*
 * Extends BaseActionData with book, type, image, url and status fields and a single constructor.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class AddAudioAction extends BaseActionData{
    public Integer bookindex;
    public int bookid;
    public int type;
    public String image;
    public String url;
    public int status;

    /**
     * The id argument is stored in bookid; bookindex is not set here and stays null.
     */
    public AddAudioAction(int id, int type, String image, String url, int status) {
        this.bookid = id;
        this.type= type;
        this.image = image;
        this.url = url;
        this.status = status;
    }
}

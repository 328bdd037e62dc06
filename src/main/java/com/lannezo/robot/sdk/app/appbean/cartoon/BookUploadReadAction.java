/*
 * Public-field payload about one reading of a book, consisting only of data and a debug string.
 * Nothing in the class checks or fills any field.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;


/**
 * The boxed fields can be null when unknown; the int fields default to 0.
 */
public class BookUploadReadAction extends   BaseActionData {
    public int bookid;
    public String name;
    public int readtimes;
    public Long readtime;
    public String readdetail;
    public Integer readduration;
    public int  readpage;
    public Integer audioid;
    public Integer totalPage;

    /**
     * readdetail and totalPage are left out of the printed form.
     */
    @Override
    public String toString() {
        // Unset Long and Integer fields print as null; name is quoted, so a null name shows as
        // 'null' inside the quotes.
        return "BookUploadReadAction{" +
                "bookid=" + bookid +
                ", name='" + name + '\'' +
                ", readtimes=" + readtimes +
                ", readtime=" + readtime +
                ", readduration=" + readduration +
                ", readpage=" + readpage +
                ", audioid=" + audioid +
                '}';
    }
}

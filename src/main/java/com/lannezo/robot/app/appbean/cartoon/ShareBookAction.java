/*
 * Request that sends a list of MyBookResult.Book entries with a desc and an isorg flag.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.List;

public class ShareBookAction extends BaseActionData {
    public boolean isorg;
    public String desc;

    public List<MyBookResult.Book> booklist;

}

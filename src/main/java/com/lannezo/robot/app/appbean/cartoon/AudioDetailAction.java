/*
 * Extends BaseActionData with string bookid and audioid fields plus pageindex and pagesize for
 * paging.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class AudioDetailAction extends BaseActionData {
    public String bookid;
    public String audioid;
    public int pageindex ;
    public int pagesize;


}

/*
 * Paged search request; name, age, maintag and subtag are all strings and start null.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class SearchBookByTagsAction extends BaseActionData {

    public String name;
    public String age;
    public String maintag;
    public String subtag;
    public int pageindex;
    public int pagesize;

}

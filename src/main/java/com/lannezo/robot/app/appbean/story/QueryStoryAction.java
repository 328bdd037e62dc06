/*
 * Request body for a paged story query. The constructor fills a type filter, a page index and a
 * page size, and all three may be null.
 */
package com.lannezo.robot.app.appbean.story;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class QueryStoryAction extends BaseActionData {
    public Integer type;
    public Integer pageindex;
    public Integer pagesize;

    public QueryStoryAction(Integer type, Integer pageindex, Integer pagesize) {
        this.type = type;
        this.pageindex = pageindex;
        this.pagesize = pagesize;
    }
}

/*
 * Paged request bounded by starttime and endtime, both longs that are 0 when unset.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

//用作某天的阅读记录，添加时间，和分页
public class ReadDayAction extends BaseActionData {
    public long starttime;
    public long endtime;
    public int pageindex;
    public int pagesize;
}

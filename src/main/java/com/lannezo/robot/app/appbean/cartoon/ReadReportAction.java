/*
 * Paging request whose boxed pagesize and pageindex may be left null.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class ReadReportAction extends BaseActionData {
    public Integer pagesize;
    public Integer pageindex;
}

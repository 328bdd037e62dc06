/*
 * Extends BaseActionData with one string field, year, and no logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;


public class AppendBookReportAction extends BaseActionData {
    public String year;



}

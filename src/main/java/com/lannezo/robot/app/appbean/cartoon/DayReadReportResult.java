/*
 * Extends Result with a readrecord list of HomePageResult.Book entries.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class DayReadReportResult extends Result {

    public List<HomePageResult.Book> readrecord;



}

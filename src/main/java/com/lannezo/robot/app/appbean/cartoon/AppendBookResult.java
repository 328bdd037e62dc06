/*
 * Extends Result with a total appendnum, a description and a per-month list of AppendBook counts.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class AppendBookResult extends  Result{
    public int appendnum;
    public String desc;
    public List<AppendBook> appendbooks;

    public class AppendBook{
        public String month;
        public Integer appendnum;
    }

}

/*
 * Request with a boxed year, so it can be left null.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

//阅读月报相关
public class ReadMonthAction extends BaseActionData {
    public Integer year;
}

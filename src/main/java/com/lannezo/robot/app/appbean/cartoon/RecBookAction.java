/*
 * Request with one day string as its only parameter.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 获取统计图片中关注的数据
 */
public class RecBookAction extends BaseActionData {
    public String day;
}

/*
 * Request payload of three strings, q, from and to, all null until set.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 填充扫描翻译的数据
 */
public class TranslateAction extends BaseActionData {
    public String q;
    public String from;
    public String to;
}

/*
 * Plain holder pairing a day string with its list of CartoonSetRecommend entries.
 */
package com.lannezo.robot.app.appbean.cartoon;

import java.util.List;

/**
 * 阅读报告单
 */
public class ReadreportBean {
    public String day;
    public List<CartoonSetRecommend> readrecord;
}

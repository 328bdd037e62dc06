package com.lannezo.bandubao.user.bean;

/**
 * 进度等级
 */
public class UserLevel {
    /**
     * All three are kept as strings exactly as received, not as numbers.
     */
    public String readValue;//读豆
    public String level;//等级
    public String levelName;//等级名字
}

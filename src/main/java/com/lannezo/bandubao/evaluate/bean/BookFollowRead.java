/*
 * Serializable follow-read page. Only pageNum, content and voiceUrl carry @Expose, so a Gson that
 * requires the annotation maps just those three fields.
 */
package com.lannezo.bandubao.evaluate.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 跟读书籍bean类
 */

public class BookFollowRead implements Serializable {
    public boolean isSelect;
    @Expose
    public int pageNum;
    @Expose
    public String content;
    @Expose
    public String voiceUrl;
    public String localUrl;
    public String pageImg;
    public int score;
}

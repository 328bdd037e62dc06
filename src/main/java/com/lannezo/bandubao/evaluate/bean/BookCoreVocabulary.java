/*
 * Serializable holder for one core vocabulary page, with page number, image, symbol, English and
 * Chinese text, local path and score.
 */
package com.lannezo.bandubao.evaluate.bean;

import java.io.Serializable;

/**
 * 核心词汇书籍bean类
 */

public class BookCoreVocabulary implements Serializable {
    public String pageNum;
    public String pageImg;
    public String symbol;
    public String english;
    public String chinese;
    public String localUrl;
    public int score;
}

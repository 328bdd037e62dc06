/*
 * Serializable practice item read by the adapter, which splits choice on "|" into three options
 * and compares answer with A, B or C.
 */
package com.lannezo.bandubao.evaluate.bean;

import java.io.Serializable;

/**
 * 可视词汇练习bean类
 */

public class BookVocabularyPractice implements Serializable {
    public String pageNum;
    public String symbol;
    public String english;
    public String chinese;
    public String choice;
    public String answer;
    /**
     * -1 means unanswered; the adapter stores 0, 1 or 2 for the chosen button.
     */
    public int selectPosition = -1;
    public boolean select;
    public String pageImg;
    public String hint;
}

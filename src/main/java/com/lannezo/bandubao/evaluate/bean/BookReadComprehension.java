/*
 * Serializable comprehension item with page, text, choice, answer and image strings, and selection
 * state whose selectPosition starts at -1.
 */
package com.lannezo.bandubao.evaluate.bean;

import java.io.Serializable;

/**
 * 书籍 阅读理解 bean类
 */

public class BookReadComprehension implements Serializable {
    public String pageNum;
    public String english;
    public String chinese;
    public String choice;
    public String answer;
    public int selectPosition = -1;
    public boolean select;
    public String pageImg;
}

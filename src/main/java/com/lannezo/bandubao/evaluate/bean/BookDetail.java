/*
 * Serializable holder pairing a score stored as text with an int type.
 */
package com.lannezo.bandubao.evaluate.bean;

import java.io.Serializable;

/**
 * 可视词汇书籍详情页bean类
 */
public class BookDetail implements Serializable {
    public String score;
    public int type;
}

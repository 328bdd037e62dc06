/*
 * Serializable holder of a title and a list of voice source strings.
 */
package com.lannezo.bandubao.evaluate.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 书籍 语音评测 bean类
 */

public class BookPartnerRead implements Serializable {
    public String title;
    public List<String> voiceSource;
}

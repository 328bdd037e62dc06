/*
 * Serializable level with its name and a list of Books. Each Books entry holds ids, theme, name,
 * image, level name, vocabulary and a read flag.
 */
package com.lannezo.bandubao.evaluate.bean;

import java.io.Serializable;
import java.util.List;

/**
 * level bean
 */
public class BookLevels implements Serializable {

    public String level;
    public List<Books> books;

    public static class Books implements Serializable {
        public String bookId;
        public String subjectId;
        public String theme;
        public String bookName;
        public String bookImg;
        public String levelName;
        public String vocabulary;
        public boolean read;    //是否完成阅读
    }
}

package com.lannezo.bandubao.evaluate.bean;

import java.io.Serializable;
import java.util.List;

/**
 * theme bean
 */
public class BookTheme  implements Serializable{

    public List<Subjects> subjects;
    public String books;
    public String vocabulary;

    /**
     * Unlike the outer class, Subjects is not Serializable, so serializing a BookTheme with
     * subjects fails.
     */
    public static class Subjects{
        public String id;
        public String subject;
        public String subTitle;
        public String description;
        public String cover;
        public String insideCover;
    }

}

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
     * Like the outer class, Subjects is Serializable, so a BookTheme with subjects can be
     * serialized.
     */
    public static class Subjects implements Serializable{
        public String id;
        public String subject;
        public String subTitle;
        public String description;
        public String cover;
        public String insideCover;
    }

}

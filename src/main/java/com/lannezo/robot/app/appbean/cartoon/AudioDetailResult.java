/*
 * Extends Result with an audio's author, name, cover, image, url and counts. It also holds the
 * audio's comments as Recommend entries, each carrying Revert replies, and a list of
 * BookDetailResult.Preview pages.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;


public class AudioDetailResult extends Result {


    /**
     * Starts as an empty list, so it is non-null unless it is replaced.
     */
    public List<Recommend> comments = new ArrayList<>();
    public String  author;
    public String  name;
    public String  cover;
    public String  image;
    public String  url;
    public int  sum;
    public long time;
    public int likes;
    public int  islike;

    public List<BookDetailResult.Preview> bookpreview = new ArrayList<>();

    public static class Recommend implements  Serializable{
        public int id;
        public String name;
        public String image;
        public String content;
        public long time;
        public int userid;
        /**
         * Also starts empty; each Revert names both the commenter and the commentee.
         */
        public List<Revert> reverts = new ArrayList<>();
        public static class Revert {
            public int commenteeid;
            public String commenteename;
            public int  commentid;
            public int  useid;
            public long time;
            public String content;
            public String name;
        }
    }
}

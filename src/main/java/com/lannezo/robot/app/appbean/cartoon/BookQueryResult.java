/*
 * Extends Result with a list of Book entries; two helper checks read each entry's contenttype and
 * isrecord integers.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class BookQueryResult extends Result {

    public List<Book> booklist;

    public static class Book {

        public int contenttype;
        public int isrecord;
        public int id;
        public int audioid;
        public String url;
        public String name;
        public String briefintro;

        public String fea;
        public String fead;
        public String feahash;
        public String feadhash;
        public String image;
        public String tags;
        public int isnew;
        public String author;
        public int version = 1;
        /**
         * True only when contenttype is 0, the has_audio_pic value of
         * BookDetailResult.Contenttype.
         */
        public boolean hasSystemAudio() {
            return contenttype == BookDetailResult.Contenttype.has_audio_pic.getType();
        }
        /**
         * True only when isrecord is exactly 1, so 0 or 2 give false.
         */
        public boolean isUserRecord() {
            return isrecord == 1;
        }

    }
}

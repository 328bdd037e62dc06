/*
 * Holds the detail of one book as public fields, with nested audio and preview item types and two
 * enums that map content type and audio status names to int codes. An instance can be built empty,
 * or partly filled from a search audio entry or a book list entry. hasSystemRecord and getTags
 * derive values from the contenttype code and the comma-separated tags string.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;

import java.io.Serializable;
import java.util.List;

public class BookDetailResult extends Result {
    public String briefintro;
    public List<Audio> audio;
    public List<Preview> bookpreview;
    public String score;
    public boolean iscollected;
    public String name;
    public String tags;
    public String author;
    public String press;
    public String agelevel;
    public String isbn;
    public String authorintro;
    public String buyurl;
    public boolean isbuy;
    public int bookid;
    public List<CartoonSetRecommend> authorbooks;
    public List<CartoonSetRecommend> recommend;
    public boolean isrecommend;
    public String link;
    public int contenttype; //内容类型 0:	有音频和图片   1：	只有图片
    public int hot;

    public BookDetailResult() {

    }

    /**
     * Copies only description (into briefintro), name and bookid; every other field keeps its Java
     * default, so contenttype is 0 and the lists are null.
     */
    public BookDetailResult(SearchAudioResult.Audio audio) {
        this.briefintro = audio.description;
        this.name = audio.name;
        this.bookid = audio.bookid;
    }

    /**
     * Copies the same three values as the audio constructor, taking the book's id as bookid.
     */
    public BookDetailResult(BookQueryResult.Book book) {
        this.briefintro = book.briefintro;
        this.name = book.name;
        this.bookid = book.id;
    }

    public boolean hasSystemRecord() {
        // True for any contenttype other than 1 (has_pic); for example, 0 gives true, 1 gives
        // false, and an unlisted 2 also gives true.
        return contenttype != Contenttype.has_pic.getType();
    }

    /**
     * String.split drops trailing empty pieces, so "a,b," gives [a, b]; a null tags field gives
     * null, not an empty array.
     */
    public String[] getTags() {
        if (tags != null) {
            return tags.split(",");
        }
        return null;
    }

    public enum Contenttype {
        has_audio_pic(0),
        has_pic(1);

        Contenttype(int i) {
            this.type = i;
        }

        private int type;

        public int getType() {
            return type;
        }
    }

    public enum AudioStatus {
        delete(0),
        submit(1);

        /**
         * Codes are 0 for delete and 1 for submit.
         */
        public final int status;

        AudioStatus(final int stt) {
            this.status = stt;
        }
    }

    public static class Audio implements Serializable {
        public int audioid;
        public String url;
        public String image;
        public int playtimes;
        public int authenticate;
        public int status;
        public String author;
        public int current;
        public int islike;
        public int likes;
        public long time;
    }

    /**
     * Not static, so each Preview holds a reference to an enclosing BookDetailResult and needs one
     * to be created.
     */
    public class Preview implements Serializable {
        public int index;
        public String description;
        public String image;
    }

}

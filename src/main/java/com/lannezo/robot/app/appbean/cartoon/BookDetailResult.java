/*
 * Extends Result with a book's metadata, flags, audio list, recommendations, the author's other
 * books and preview pages. It can be built empty, from the sdk BookQueryResult.Book or from a
 * SearchAudioResult.Audio, and each copying constructor fills only the brief intro, name and book
 * id. Contenttype maps content kinds to the ints that hasSystemRecord compares against, and
 * getTags splits the comma-joined tags string.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class BookDetailResult extends Result {


    public String isbn;
    public String author;
    public String press;
    public String name;
    public int bookid;
    public String agelevel;
    public String tags;
    public String score;
    public String link;
    public String buyurl;
    public String briefintro;
    public String authorintro;
    public boolean isbuy;
    public boolean iscollected;
    public boolean isrecommend;
    public int hot;

    public int contenttype;
    public List<Audio> audio;
    public List<CartoonSetRecommend> recommend;
    public List<CartoonSetRecommend> authorbooks;
    public List<Preview> bookpreview;

    public BookDetailResult() {
    }

    public BookDetailResult(BookQueryResult.Book book) {
        this.briefintro = book.briefintro;
        this.name = book.name;
        this.bookid = book.id;
    }

    /**
     * True for any contenttype other than 1 (has_pic), so both 0 and an unlisted value such as 2
     * give true.
     */
    public boolean hasSystemRecord() {
        return contenttype != Contenttype.has_pic.getType();
    }

    public BookDetailResult(SearchAudioResult.Audio audio) {
        this.briefintro = audio.description;
        this.name = audio.name;
        this.bookid = audio.bookid;
    }

    /**
     * Returns null when tags is null; otherwise it uses String.split on commas. For example, "a,b"
     * gives two entries, and trailing empty parts are dropped, so "a,b," also gives two.
     */
    public String[] getTags() {
        if (tags != null) {
            return tags.split(",");
        }
        return null;
    }

 public    enum Contenttype {
        has_audio_pic(0),
        has_pic (1);
        private int type;
        Contenttype(int  type) {

            this.type = type;
        }
        public int  getType() {
            return type;
        }

    }

    /**
     * Maps delete to 0 and submit to 1 through the public status field.
     */
    public enum AudioStatus {
        delete (0),
        submit(1);
        public final int status;
        AudioStatus(int status) {
            this.status = status;
        }
    }





    public static class Audio implements Serializable {

        public int audioid;
        public String author;
        public String url;
        public int playtimes;
        public int likes;
        public long time;
        public int islike;
        public int status;
        public String image;
        public int current;
        public int authenticate;
    }



    public class Preview implements Serializable {

        public int index;
        public String description;
        public String  image;
    }
}

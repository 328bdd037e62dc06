/*
 * Extends Result with a list of serializable Recommend books and a ContentType enum that maps
 * cartoonset, normal and onlypic to 2, 0 and 1. Recommend can be filled from a MyBookResult.Book,
 * a SearchAudioResult.Audio or the sdk BookQueryResult.Book; each constructor copies a different
 * subset of fields and leaves the rest at their defaults. hasSystemRecord checks contenttype
 * against BookDetailResult.Contenttype, and toString prints every field, including the nested
 * CartoonSetRecommend list.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class BookRecommendResult extends Result {

    public  enum ContentType {
        cartoonset(2),normal(0),onlypic(1);


        public int getType() {
            return type;
        }

        ContentType(int type) {
            this.type = type;
        }

        public int type;
    }

    public List<Recommend> booklist;

    public static class Recommend implements Serializable{


        public int bookid;
        public String name;
        public String briefintro;
        public String image;
        public String tags;
        public boolean isread;
        public int isnew;
        public int version;
        public int contenttype;
        public int id;
        public String buyurl;
        public String author;
        public boolean isrecommend;
        public String score;
        public String age;
        public List<CartoonSetRecommend> CartoonSetRecommend;
        public boolean showSet;
        public  boolean isAddCard;
        @Override
        public String toString() {
            return "Recommend{" +
                    "bookid=" + bookid +
                    ", name='" + name + '\'' +
                    ", briefintro='" + briefintro + '\'' +
                    ", image='" + image + '\'' +
                    ", tags='" + tags + '\'' +
                    ", isread=" + isread +
                    ", isnew=" + isnew +
                    ", version=" + version +
                    ", contenttype=" + contenttype +
                    ", id=" + id +
                    ", buyurl='" + buyurl + '\'' +
                    ", author='" + author + '\'' +
                    ", isrecommend=" + isrecommend +
                    ", score='" + score + '\'' +
                    ", age='" + age + '\'' +
                    ", CartoonSetRecommend=" + CartoonSetRecommend +
                    ", showSet=" + showSet +
                    ", isAddCard=" + isAddCard +
                    '}';
        }

        /**
         * Copies bookid, name, intro, image, tags, contenttype, author, score and age. isread,
         * isnew, version, id, buyurl and the boolean flags stay at their defaults.
         */
        public Recommend(MyBookResult.Book book) {
          this.bookid =   book.bookid;
            this.name =   book.name;
            this.briefintro =   book.briefintro;
            this.image =   book.image;
            this.tags =   book.tags;
            this.contenttype = book.contenttype;
            this.author = book.author;
            this.score = book.score;
            this.age = book.age;
        }

        /**
         * True only when contenttype is 0, whereas BookDetailResult.hasSystemRecord is true for
         * every value except 1. So contenttype 2 gives false here and true there.
         */
        public boolean hasSystemRecord() {
            return contenttype == BookDetailResult.Contenttype.has_audio_pic.getType();
        }

        /**
         * Copies only name, description (as briefintro) and image, so bookid stays 0.
         */
        public Recommend(SearchAudioResult.Audio audio) {
            this.name = audio.name;
            this.briefintro = audio.description;
            this.image = audio.image;
        }

        /**
         * Stores the book's id in bookid, not in id, and copies the name, intro, image,
         * contenttype, tags and isnew.
         */
        public Recommend(BookQueryResult.Book book) {
            this.bookid = book.id;
            this.briefintro = book.briefintro;
            this.image = book.image;
            this.name = book.name;
            this.contenttype = book.contenttype;
            this.tags = book.tags;
            this.isnew = book.isnew;
        }

    }
}

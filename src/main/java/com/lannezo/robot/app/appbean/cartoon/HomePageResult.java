/*
 * Home-page reply with a readbooks total, recent books, per-record integers, notes and
 * recommendations.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class HomePageResult extends Result {

    public int readbooks;
    public List<Book> booklist;
    public List<Integer> readrecords;
    public List<Note> notes;
    public List<BookRecommendResult.Recommend> recommend;


    /**
     * Static and Serializable, so other results reuse it, as ReadReportResult's readrecord does;
     * readtime is a Long and may be null, while the other counters default to 0.
     */
    public static class Book implements Serializable{
        public int readtimes;
        public int bookid;
        public String name;
        public String image;
        public String briefintro;
        public int readduration;
        public boolean isday;
        public String weekday;
        public Long readtime;
        public int readpage;
        public int totalpage;
    }

    /**
     * Non-static, non-serializable wrapper for one note string; building one in code needs a
     * HomePageResult instance.
     */
    public class Note {
        public String note;
    }

}

/*
 * Reading report reply: totals, today's figures, several ratios and ranks, and lists that reuse
 * HomePageResult.Book and BookRecommendResult.Recommend. The four report parts are non-static
 * inner classes, so each needs a ReadReportResult instance when built in code, and their Integer
 * fields may be null.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class ReadReportResult extends Result implements Serializable {

    public TotalRead totalread;
    public TodayRead todayread;
    public String name;
    public double habitrank;
    public int habitindex;
    public double readfreq;
    public double bookutilityratio;
    public double readrank;
    public List<LikeSubject> likesubject;
    public List<HomePageResult.Book> readrecord;
    public List<AppendBooks> appendbooks;
    public List<BookRecommendResult.Recommend> recommend;


    public class TotalRead implements Serializable {
        public Integer readtimes;
        public Integer readdays;
        public Integer readbooks;
        public Integer readduration;
    }

    public class TodayRead implements Serializable {
        public Integer readbooks;
        public Integer readduration;
    }

    public class LikeSubject implements Serializable {
        public Integer times;
        public String subject;
    }

    public class AppendBooks implements Serializable {
        public String month;
        public Integer appendnum;
    }
}

/*
 * Extends Result with a time and a list of Recommend months, each pairing an age and month with an
 * image and its BookRecommend books.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;


public class BabyPlanResult extends Result{



    public long time;
    public List<Recommend> months;

    public static class Recommend {
        public int age;
        public int month;
        public String image;
        public List<BookRecommend> booklist;

        /**
         * Prints the age and month, then the book list through each BookRecommend.toString. Age 3,
         * month 2 and books A and B give: age 3 month 2  [A, B]. A null name prints as null.
         */
        @Override
        public String toString() {
            return "age " + age + " month " + month + "  "+booklist;
        }
    }

    public static class BookRecommend{
        public int bookid;
        public String name;
        public String image;
        public boolean isadd;
        public int readtimes;
        @Override
        public String toString() {
            return name  + "";
        }
    }
}

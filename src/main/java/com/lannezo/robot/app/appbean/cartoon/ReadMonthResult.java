/*
 * Monthly reading data: reachmonth flags per month, detailed MonthsBean entries that each hold
 * DaysBean rows, and a readbooks total.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class ReadMonthResult extends Result {

    public List<ReachMonthBean> reachmonth;
    public List<MonthsBean> months;
    public int readbooks;


    /**
     * Non-static inner class; building one in code needs a ReadMonthResult instance.
     */
    public class ReachMonthBean {
        public int month;
        public boolean isreach;
    }

    public static class MonthsBean {

        public String month;
        public int readduration;
        public int readdays;
        public int reachdays;
        public double readfreq;
        public double overxprop;
        public int appendnum;
        public int booknum;
        public int readtimes;
        public List<DaysBean> days;

        /**
         * Sets only month; the counters start at 0 and days stays null until filled.
         */
        public MonthsBean(String month) {
            this.month = month;
        }


        /**
         * Each label follows the previous value directly, so month "3" with readduration 40 starts
         * "month -> 3readduration -> 40"; days prints through the list's toString, showing each
         * DaysBean as its day, or null when unset.
         */
        @Override
        public String toString() {
            return "month -> " + month + "readduration -> " + readduration + "readdays -> " + readdays + "days -> " + days;
        }

        public static class DaysBean {
            public String day;
            public boolean isreach;

            public DaysBean(String day, boolean isreach) {
                this.day = day;
                this.isreach = isreach;
            }

            /**
             * Returns only day, so a list of DaysBean prints as its day strings and isreach is not
             * shown.
             */
            @Override
            public String toString() {
                return day;
            }
        }
    }


}

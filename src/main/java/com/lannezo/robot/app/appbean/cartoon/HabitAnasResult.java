/*
 * Reading-habit totals and ratios plus a booklist of Book entries.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class HabitAnasResult extends Result {

    public int reachdays;
    public int likebooks;
    public int readbooks;
    public double dfparentratio;
    public int rearindex;
    public List<Book> booklist;

    /**
     * Non-static inner class, so building a Book in code needs an enclosing HabitAnasResult;
     * owndays and readtimes are strings here, not numbers.
     */
    public class Book {
        public int id;
        public String name;
        public String owndays;
        public String readtimes;
        public String image;
        public String url;
    }

}

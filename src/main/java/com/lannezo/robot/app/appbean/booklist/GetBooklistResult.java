/*
 * Extends Result with a list name, counts of books read and read times, and a list of BookInfo
 * entries; toString prints each entry through the list's own toString and so through
 * BookInfo.toString.
 */
package com.lannezo.robot.app.appbean.booklist;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class GetBooklistResult extends Result {


    public String name;
    public int readbooks;
    public long readtimes;
    public List<BookInfo> booklist;

    @Override
    public String toString() {
        return "GetBooklistResult{" +
                "name='" + name + '\'' +
                ", readbooks=" + readbooks +
                ", readtimes=" + readtimes +
                ", booklist=" + booklist +
                '}';
    }
}

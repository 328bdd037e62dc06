/*
 * Extends BaseActionData with a list of BookList entries, each holding a string bookid, a name and
 * an int status.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.List;


public class DelMyBook extends BaseActionData {

    public List<BookList> booklist ;

    public static class BookList{
        public String bookid;
        public String name;
        public int status;
    }
}

/*
 * Result carrying a book list; Recommend is a non-static inner class, so building one needs an
 * enclosing CollSendDetailResult instance, and status is an Integer that may be null.
 */
package com.lannezo.robot.app.appbean.orgbean;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class CollSendDetailResult extends Result {

    public List<Recommend> booklist;

    public class Recommend{
        public int bookid;
        public String isbn;
        public String name;
        public String image;
        /**
         * 3 已提交申请
         */
        public Integer status;
        public int num;
    }




}

/*
 * Serializable result whose booklist holds static, Serializable Book entries.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class IsbnBookResult extends Result implements Serializable {


    public List<Book> booklist;

    public static class Book implements Serializable{
        /**
         * bookid, status and num are boxed and may be null; isadd and confirmAdd are plain
         * booleans that default to false.
         */
        public Integer bookid;
        public String isbn;
        public String name;
        public String image;
        public Integer status;
        public boolean isadd;
        public Integer num;
        public String briefintro;
        public String tags;

        // 管理类使用
        public boolean confirmAdd = false;

    }


}

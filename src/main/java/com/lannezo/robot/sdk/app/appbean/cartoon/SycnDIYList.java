/*
 * Holds one book list as a single string, read and written only through its getter and setter.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

public class SycnDIYList {

    private String bookList;


    public String getBookList() {
        return bookList;
    }

    public void setBookList(String bookList) {
        this.bookList = bookList;
    }
}

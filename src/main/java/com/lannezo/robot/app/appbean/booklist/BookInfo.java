/*
 * Serializable record of one book with public fields for its numeric id, name, brief intro, image
 * and tags, plus a toString that prints every field.
 */
package com.lannezo.robot.app.appbean.booklist;

import java.io.Serializable;

public class BookInfo implements Serializable {
    public int bookid;
    public String name;
    public String briefintro;
    public String image;
    public String tags;

    /**
     * The no-argument constructor leaves bookid at zero and every string field null.
     */
    public BookInfo() {

    }

    public BookInfo(int bookid, String name, String briefintro, String image, String tags) {
        this.bookid = bookid;
        this.name = name;
        this.briefintro = briefintro;
        this.image = image;
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "BookInfo{" +
                "bookid=" + bookid +
                ", name='" + name + '\'' +
                ", briefintro='" + briefintro + '\'' +
                ", image='" + image + '\'' +
                ", tags=" + tags +
                '}';
    }
}

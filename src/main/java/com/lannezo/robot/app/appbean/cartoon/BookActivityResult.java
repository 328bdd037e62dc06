/*
 * Extends Result with a name, brief intro, image, audio string and long duration, plus a list of
 * CartoonSetRecommend books.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class BookActivityResult extends   Result {
    public String name;
    public String briefintro;
    public String image;
    public String audio;
    public long duration;

    public List<CartoonSetRecommend> booklist;
}

/*
 * Extends Result with a collected flag, a name, a brief intro and a list of CartoonSetRecommend
 * books.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class BookSetResust extends   Result{

    public boolean iscollected;
    public String name;
    public String briefintro;
    public List<CartoonSetRecommend> booklist;
}

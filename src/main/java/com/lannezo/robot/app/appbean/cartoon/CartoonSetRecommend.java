/*
 * Serializable book summary with id, name, intro, image and reading fields; readtimes defaults to
 * -1 and isrecommend to false.
 */
package com.lannezo.robot.app.appbean.cartoon;

import java.io.Serializable;

public class CartoonSetRecommend implements Serializable {


    public int bookid;
    public String name;
    public String briefintro;
    public int readtimes = -1;
    public String image;
    public boolean isrecommend = false;
    public long readtime;
    public long readduration;

}

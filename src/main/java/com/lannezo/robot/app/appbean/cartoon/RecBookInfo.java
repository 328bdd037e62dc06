/*
 * Plain entry of four strings, used as the element type of RecBookResult.books.
 */
package com.lannezo.robot.app.appbean.cartoon;

public class RecBookInfo {
    public String name;
    public String link;
    public String desc;
    public String url;
}

/*
 * Result whose books list holds RecBookInfo entries; null until set.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class RecBookResult extends Result {
    public List<RecBookInfo> books;
}

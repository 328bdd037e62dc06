/*
 * Extends BaseActionData with a string bookid and a list of IsbnBookResult.Book entries.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.List;

public class BatchAddBookAction extends BaseActionData {

    public String bookid;
    public List<IsbnBookResult.Book> booklist;
}

/*
 * Extends BaseActionData with one integer bookid field and no logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class BookDetailAction extends BaseActionData {
    public int bookid;
}

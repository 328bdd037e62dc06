/*
 * Extends BaseActionData with a single string bookid field and no logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;


public class AudioAuthorsAction  extends BaseActionData {
    public String bookid;




}

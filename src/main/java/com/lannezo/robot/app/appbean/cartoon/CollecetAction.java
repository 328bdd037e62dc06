/*
 * Extends BaseActionData with a nullable Integer bookid and an author string.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;


public class CollecetAction extends BaseActionData {
    public Integer bookid;
    public String author;

}

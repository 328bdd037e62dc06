/*
 * Extends BaseActionData with an int bookid and a nullable Boolean isnotify.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;


public class DelDIYAction extends BaseActionData {
    public int bookid;
    public Boolean isnotify;
}

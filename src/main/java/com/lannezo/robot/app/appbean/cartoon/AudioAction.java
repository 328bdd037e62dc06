/*
 * Extends BaseActionData with two integer fields, audioid and bookid, and no logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class AudioAction extends BaseActionData {
    public int audioid;
    public int bookid;

}

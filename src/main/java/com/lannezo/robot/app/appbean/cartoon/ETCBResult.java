/*
 * Result that adds one integer bookid to the common Result fields; it is 0 until set.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

public class ETCBResult extends Result {

    public int bookid;

}

/*
 * Result carrying a groupid string beside the common Result fields.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

public class JoinClassResult extends Result {
    public String groupid;
}

/*
 * Result that carries the same four goal fields as UserGoalAction, on top of the shared Result
 * fields.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

public class UserReadGoalResult extends Result {

    public String type;
    public int appendbooks;
    public int readdays;
    public int readduration;

}

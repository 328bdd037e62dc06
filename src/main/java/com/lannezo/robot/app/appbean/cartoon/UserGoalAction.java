/*
 * Request payload for a user goal: a type string plus three int targets for appendbooks, readdays
 * and readduration.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class UserGoalAction extends BaseActionData {

    public String type;
    public int appendbooks;
    public int readdays;
    public int readduration;
}

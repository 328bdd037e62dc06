/*
 * Extends BaseActionData with a single integer id field and no logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;


public class ActivityAction extends BaseActionData{
    public int id;

}

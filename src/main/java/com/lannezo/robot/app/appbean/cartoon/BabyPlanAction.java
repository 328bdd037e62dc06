/*
 * Extends BaseActionData with integer age and month fields and no logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class BabyPlanAction extends  BaseActionData {

    public int age;
    public int month;



}

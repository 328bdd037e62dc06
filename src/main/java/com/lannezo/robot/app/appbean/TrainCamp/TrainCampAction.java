/*
 * Request payload that adds a tid string to the fields inherited from BaseActionData.
 */
package com.lannezo.robot.app.appbean.TrainCamp;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class TrainCampAction extends BaseActionData {
    public String tid;

}

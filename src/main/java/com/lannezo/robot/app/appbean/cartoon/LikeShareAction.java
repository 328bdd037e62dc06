/*
 * Request payload naming one share by its shareid string.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class LikeShareAction extends BaseActionData {
    public String shareid;
}

/*
 * Request payload that adds one link string to the shared action fields.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class UpdateEtcbAction extends BaseActionData {
    public String link;
}

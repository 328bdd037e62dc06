/*
 * Action payload that adds nothing to the ids and token it inherits from BaseActionData.
 */
package com.lannezo.robot.app.appbean.bind;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class BindAction extends BaseActionData {
}

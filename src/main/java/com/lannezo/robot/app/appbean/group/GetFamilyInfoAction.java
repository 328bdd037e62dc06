/*
 * Request with no fields of its own, so only the inherited action fields are sent.
 */
package com.lannezo.robot.app.appbean.group;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetFamilyInfoAction extends BaseActionData {

}

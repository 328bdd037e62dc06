/*
 * Extends BaseActionData with one integer audioid field and no logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class AudioRepalAction extends BaseActionData {

    public int audioid;
}

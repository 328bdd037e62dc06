/*
 * Result with one transresult string beside the common Result fields.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

public class TranslateResult extends Result {
    public String transresult;
}

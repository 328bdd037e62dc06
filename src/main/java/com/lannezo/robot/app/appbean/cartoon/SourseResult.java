/*
 * Result carrying a single url string beside the common Result fields.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

public class SourseResult extends Result {
    public String url;
}

/*
 * Extends Result with one integer audioid field and no other fields or logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

public class AddAudioResult extends  Result{
   public int audioid;
}

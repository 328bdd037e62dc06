/*
 * Extends Result with one integer id field and no logic.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

public class CommentAudioResult extends  Result {

    public int  id;
}

/*
 * Extends BaseActionData with one audioid, which its single constructor sets from the given id.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class DeleteAudioAction extends BaseActionData {

    public int audioid;

    public DeleteAudioAction(int id) {
        this.audioid = id;
    }
}

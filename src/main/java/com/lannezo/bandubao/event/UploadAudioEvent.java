/*
 * Carries an uploaded audio item's id and whether its upload succeeded, logging the id when the
 * event is built.
 */
package com.lannezo.bandubao.event;

import com.lannezo.robot.utils.Log;

public class UploadAudioEvent {

    public boolean uploadSuccess;
    public int audioID;
    public UploadAudioEvent(int id,boolean uploadSuccess)
    {
        Log.d("UploadAudioEvent","audio id "+id);
        this.audioID=id;
        this.uploadSuccess=uploadSuccess;
    }
}

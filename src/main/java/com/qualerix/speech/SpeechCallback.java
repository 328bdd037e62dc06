/*
 * Callback for a job identified by wkId: start, error code, cancel, intermediate and final text,
 * completion.
 */
package com.qualerix.speech;

public interface SpeechCallback
{
    void onStart(int wkId);
    
    void onError(int wkId, int errorCode);
    
    void onCancel(int wkId);
    
    void onIntermediateResult(int wkId, String sid, String asr);
    
    void onAsrComplete(int wkId, String asr);
    
    void onComplete(int wkId, String sid, String action);
}

/*
 * Callback for a job identified by ttsId: start, byte data, error, cancel, completion, text.
 */
package com.qualerix.speech;

public interface TtsCallback
{
    void onStart(int ttsId);

    void onVoice(int ttsId, byte[] data);

    void onError(int ttsId, int errorCode);

    void onCancel(int ttsId);

    void onComplete(int ttsId);

    void onText(int ttsId, String text);
}

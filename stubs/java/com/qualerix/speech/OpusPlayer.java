/* Stand-in for the cloud TTS client (com.qualerix.speech Tts, TtsOptions, OpusPlayer): only the members
 * that bandubao.evaluate calls. No speech service is reached: each speak() starts and ends with
 * onError(NO_SERVICE), so no voice data comes and OpusPlayer has nothing to play. */
package com.qualerix.speech;

public class OpusPlayer {
    public void play(byte[] opusData) {
    }
}

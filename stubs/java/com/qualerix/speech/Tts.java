/* Stand-in for the cloud TTS client (com.qualerix.speech Tts, TtsOptions, OpusPlayer): only the members
 * that bandubao.evaluate calls. No speech service is reached: each speak() starts and ends with
 * onError(NO_SERVICE), so no voice data comes and OpusPlayer has nothing to play. */
package com.qualerix.speech;

public class Tts {
    /** The error of every speak(): there is no speech service in this build. */
    public static final int NO_SERVICE = 101;

    private int nextId;

    public void prepare(PrepareOptions options) {
    }

    public void config(TtsOptions options) {
    }

    public synchronized int speak(String text, TtsCallback callback) {
        int id = ++nextId;
        callback.onStart(id);
        callback.onError(id, NO_SERVICE);
        return id;
    }

    public void cancel(int id) {
    }

    public void release() {
    }

    @Override
    public void finalize() {
    }
}

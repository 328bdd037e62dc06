/*
 * Keeps one speech synthesis client per process: building the singleton creates the Tts, connects
 * it and sets its output options, and release tears both down so a later getInstance starts over.
 */
package com.lannezo.bandubao.evaluate;

import com.lannezo.bandubao.common.Constants;
import com.qualerix.speech.PrepareOptions;
import com.qualerix.speech.Tts;
import com.qualerix.speech.TtsOptions;

/**
 * Holds one Qualerix Tts client, prepared and set up once when the singleton is built.
 */
public class TTSManager {
    /**
     * volatile so the unlocked check in getInstance sees a fully built instance.
     */
    private static volatile TTSManager instance;

    private Tts tts;

    private TTSManager() {
        if (tts == null) {
            tts = new Tts();
        }
        initTTSQualerix(tts);
    }

    /**
     * prepare sets the endpoint, credentials and device identity before config sets codec, voice
     * and sample rate, taking the values from Constants or fixed strings.
     */
    private void initTTSQualerix(Tts tts) {
        PrepareOptions popts = new PrepareOptions();
        popts.host = "apigwws.open.qualerix.com";
        popts.port = 443;
        popts.branch = "/api";
        popts.key = Constants.QUALERIX_KEY;
        popts.secret = Constants.QUALERIX_SECRET_KEY;
        popts.device_type_id = Constants.QUALERIX_TYPEID;
        popts.device_id = Constants.QUALERIX_device_id;
        tts.prepare(popts);

        TtsOptions topts = new TtsOptions();
        topts.set_codec("opu2");
        topts.set_declaimer("c2");
        topts.set_samplerate(Constants.TTS_MINBUFFERSIZE);
        tts.config(topts);
    }

    public static TTSManager getInstance() {
        if (null == instance) {
            synchronized (TTSManager.class) {
                if (null == instance) {
                    instance = new TTSManager();
                }
            }
        }
        return instance;
    }

    public Tts getTts() {
        return tts;
    }

    public void setLanguageEn(){
    }

    public void setLanguageCn() {
    }

    /**
     * After release the tts is dropped and the singleton is reset, so the next getInstance call
     * builds a new client.
     */
    public void release() {
        // Calls release, then finalize, then drops the reference, so later cancel calls see null
        // and do nothing.
        if (tts != null) {
            tts.release();
            tts.finalize();
            tts = null;
        }
        synchronized (TTSManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public void cancel(int seq) {
        // A seq of -1 is skipped, as is any call after release has nulled tts.
        if(tts != null && seq != -1) {
            tts.cancel(seq);
        }
    }
}

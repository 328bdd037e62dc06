/*
 * Holds the enum and the callback used for play-URL requests. The outer interface has no methods
 * of its own.
 */
package com.jaltalor.platform.sdk.burl;

import android.support.annotation.Keep;

import com.jaltalor.platform.sdk.XmlyAudioUrl;

import java.util.List;

/**
 * The play-URL part of the platform's public API.
 */
public interface GetBurl {

    /** The device that plays (its client type code). */
    @Keep
    enum PlayDeviceType {
        /**
         * Phone is the only constant, and getValue returns 2 for it.
         */
        Phone(2);

        private final int value;

        PlayDeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Keep
    interface BatchAudioUrlCallback {
        /**
         * Receives all the URLs of a batch in one list, or else the exception.
         */
        void onBatchAudioUrlSuccess(List<XmlyAudioUrl> audioUrls);

        void onBatchAudioUrlFailure(Exception e);
    }
}

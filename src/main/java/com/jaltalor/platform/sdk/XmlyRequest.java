/*
 * A handle to a running call whose only operation, cancel, stops it.
 */
package com.jaltalor.platform.sdk;

import android.support.annotation.Keep;

/**
 * A running request of the platform's public API; cancel() ends it, and its callback is not
 * called after that.
 */
@Keep
public interface XmlyRequest {
    void cancel();
}

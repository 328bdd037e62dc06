/*
 * Carries an interceptor's verdict back to the player: go on with a playable, or stop with the
 * exception that says why.
 */
package com.jaltalor.platform.player.audio.core.interceptor;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * An interceptor's answer: play this playable, or do not play.
 */
public interface InterceptCallback {
    void onContinue(Playable playable);

    void onInterrupt(Exception exception);
}

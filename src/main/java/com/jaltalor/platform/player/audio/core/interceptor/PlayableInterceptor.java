/*
 * Declares a single hook that receives each playable together with the InterceptCallback it
 * answers on, so the answer need not come before intercept returns.
 */
package com.jaltalor.platform.player.audio.core.interceptor;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * Sees each playable before it plays (e.g. to fetch its URL) and answers through the callback,
 * at once or later.
 */
public interface PlayableInterceptor {
    void intercept(Playable playable, InterceptCallback callback);
}

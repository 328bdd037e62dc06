/*
 * Receives the EndResult once an operation reports that it ended.
 */
package com.xs.impl;

import com.result.EndResult;

public interface OnEndCallback {
    void onEnd(EndResult result);
}

/*
 * Reports a baby profile request's result: the new profile, or failure.
 */
package com.jaltalor.platform.subscribe;

import com.jaltalor.platform.user.BabyInfo2;

public interface BabyProfileCallback {
    void onSuccess(BabyInfo2 info);
    void onFailure();
}

/*
 * Receives the outcome of an image upload: a path result on success, or a bare failure signal.
 */
package com.jaltalor.platform.task;

import com.jaltalor.platform.http.bean.response.PathResponse;

public interface ImageCallback {

    void onSuccess(PathResponse.PathResult result);

    void onFailure();
}

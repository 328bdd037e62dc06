/*
 * Unchecked base exception for platform errors, so callers need not declare it. ChannelListRequest
 * passes it to onFailure, and NotLoginException extends it.
 */
package com.jaltalor.platform.sdk.exception;

import android.support.annotation.Keep;

/**
 * 平台通用异常
 * PackageName: com.jaltalor.platform.sdk.exception
 */
@Keep
public class JaltalorException extends RuntimeException {

    public JaltalorException() {
    }

    public JaltalorException(String message) {
        super(message);
    }

    public JaltalorException(String message, Throwable cause) {
        super(message, cause);
    }
}

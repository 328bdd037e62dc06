package com.jaltalor.platform.sdk.exception;

import android.support.annotation.Keep;

/**
 * PackageName: com.jaltalor.platform.sdk.exception
 */
@Keep
public class NotLoginException extends JaltalorException {
    /**
     * Subtype of JaltalorException, so handlers for the base type also catch login failures.
     */
    public NotLoginException() {
    }

    public NotLoginException(String message) {
        super(message);
    }

    public NotLoginException(String message, Throwable cause) {
        super(message, cause);
    }
}

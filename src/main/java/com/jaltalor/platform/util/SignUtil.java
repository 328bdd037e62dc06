/*
 * A holder that cannot be instantiated, whose sign returns the parameter string unchanged, so
 * requests carry exactly the parameters given.
 */
package com.jaltalor.platform.util;

/**
 * The place of the platform's request signing. Its scheme belongs to the platform's server and is
 * not known here; the stand-in server reads the parameters as they are, so they go unsigned.
 */
public final class SignUtil {

    private SignUtil() {
    }

    public static String sign(String params) {
        return params;
    }
}

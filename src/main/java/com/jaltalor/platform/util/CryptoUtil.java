/*
 * A holder that cannot be instantiated, whose encrypt returns the given text unchanged, so
 * parameters go out exactly as passed.
 */
package com.jaltalor.platform.util;

/**
 * The place of the platform's parameter encryption. Its keys are hidden in the platform's cipher
 * configs and are not decoded here; the stand-in server reads the parameter as it is, so it is
 * sent unchanged.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static String encrypt(String text) {
        return text;
    }
}

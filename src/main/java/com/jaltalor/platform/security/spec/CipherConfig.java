/*
 * Supplies what a cipher is built from: raw bytes for the key and IV, and names for the rest.
 */
package com.jaltalor.platform.security.spec;

/**
 * The settings of a cipher: key, IV, transformation, algorithm and charset.
 */
public interface CipherConfig {
    byte[] getKey();

    byte[] getIv();

    String getTransformation();

    String getAlgorithm();

    String getCharsetName();
}

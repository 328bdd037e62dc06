/*
 * Supplies a key string on demand through a single getter.
 */
package com.jaltalor.platform.i.info;

public interface KeyProvider {

    String getKey();
}

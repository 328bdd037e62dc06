/*
 * Supplies a secret string on demand through a single getter.
 */
package com.jaltalor.platform.i.info;

public interface SecretProvider {

    String getSecret();
}

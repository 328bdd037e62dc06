/*
 * Exposes an integer version code through a single getter.
 */
package com.jaltalor.platform.i.info;

public interface VersionProvider {

    int getVersionCode();
}

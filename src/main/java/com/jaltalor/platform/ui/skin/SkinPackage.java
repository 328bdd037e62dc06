/*
 * The contract a host implements to supply every skin colour that SkinManager reads by key.
 */
package com.jaltalor.platform.ui.skin;

/**
 * A skin the host hands to JaltalorPlatform.setSkinPackage: the colour for each skin key
 * (2001 header, 4001 search text, 4002 search background, 10001 tag text, 10002 tag stroke).
 */
public interface SkinPackage {
    int getColor(int key);
}

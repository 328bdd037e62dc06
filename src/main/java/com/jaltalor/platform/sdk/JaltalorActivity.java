/*
 * Exposes the host activity's JaltalorActivityHelper through a single getter.
 */
package com.jaltalor.platform.sdk;

/**
 * An activity that hosts the audio area (the host app's FmxoActivity, JumpProxyActivity): its
 * helper keeps the stack of audio pages and the back key.
 */
public interface JaltalorActivity {
    JaltalorActivityHelper getJaltalorActivityHelper();
}

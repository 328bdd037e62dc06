/*
 * Holds one static entry point, register, whose body is empty, so calling it changes nothing.
 */
package com.jaltalor.platform.logging;

/**
 * Called by JaltalorPlatform.init once statistics are sent. The platform's receivers (player
 * notification, media button) register themselves where they are used, so nothing is left to do.
 */
public class ReceiverRegistrar {

    public static void register() {
    }
}

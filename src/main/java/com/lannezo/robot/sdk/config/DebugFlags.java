/*
 * One global mutable switch, false until code sets it.
 */
package com.lannezo.robot.sdk.config;

public class DebugFlags {

    public static boolean enabled;
}

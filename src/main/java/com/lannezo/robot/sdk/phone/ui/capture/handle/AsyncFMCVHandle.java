/*
 * Empty subclass of BaseCVHandle that reuses its static log stopwatch as is.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

public class AsyncFMCVHandle extends BaseCVHandle {
}

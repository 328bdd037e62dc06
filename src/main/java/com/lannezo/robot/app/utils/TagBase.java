/*
 * Stores the runtime class's simple name as a tag, so each subclass gets its own.
 */
package com.lannezo.robot.app.utils;

public class TagBase {
    private boolean enabled = true;
    private String tag;

    public TagBase() {
        tag = getClass().getSimpleName();
    }
}

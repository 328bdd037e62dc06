/*
 * Holds the wheel FillMode enum, whose only mode is FILL.
 */
package com.jaltalor.platform.ui.widget.wheel.view;

/**
 * The picker's wheel settings; the time layout's wheels are the platform's DatePicker.
 */
public class WheelView {

    /** How the wheels share the picker's width. */
    public enum FillMode {
        FILL
    }
}

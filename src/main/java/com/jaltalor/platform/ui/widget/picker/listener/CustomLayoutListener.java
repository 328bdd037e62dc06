package com.jaltalor.platform.ui.widget.picker.listener;

/**
 * A hook of PickerOptions that no picker of the platform sets.
 */
public interface CustomLayoutListener {
}

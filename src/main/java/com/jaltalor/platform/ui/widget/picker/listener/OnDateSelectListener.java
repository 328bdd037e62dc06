/*
 * Gets the confirmed date and the view that was tapped to confirm it.
 */
package com.jaltalor.platform.ui.widget.picker.listener;

import android.view.View;

import java.util.Date;

/**
 * Told the date that the user confirms in a DatePickerView.
 */
public interface OnDateSelectListener {
    void onDateSelected(Date date, View v);
}

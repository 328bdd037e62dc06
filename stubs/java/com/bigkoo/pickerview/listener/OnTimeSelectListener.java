/* Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): the date picker that the app builds.
 * The picker is the platform DatePickerDialog, limited to the range and opened on the date given. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}

/*
 * Builds its view once, in the constructor, from PickerOptions: the inflated layout sits at the
 * bottom of a full-size container, and the picker's range and starting date come from the options.
 * show adds the container to the decor view and dismiss removes it. isShowing only checks whether
 * the container has a parent, so repeating either call does nothing.
 */
package com.jaltalor.platform.ui.widget.picker.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.widget.picker.config.PickerOptions;

import java.util.Calendar;

/**
 * A date picker laid over the bottom of the activity (PickerOptions.layoutRes): confirm tells the
 * listener the picked date and closes it, cancel only closes it. As in the picker library, it sits in a
 * container over the whole activity that takes the touches meant for the page below.
 */
public class DatePickerView {
    private final PickerOptions config;
    private final View contentView;
    private final FrameLayout container;
    private final DatePicker picker;

    public DatePickerView(PickerOptions config) {
        this.config = config;
        // The layout must contain R.id.timepicker, btnSubmit and btnCancel, or the lookups below
        // find nothing.
        contentView = LayoutInflater.from(config.context).inflate(config.layoutRes, null);
        contentView.setBackgroundColor(config.backgroundColor);
        container = new FrameLayout(config.context);
        // The clickable container consumes taps that miss the picker, so the page underneath gets
        // none while it is shown.
        container.setClickable(true);
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        picker = (DatePicker) contentView.findViewById(R.id.timepicker);
        // The limits are set before the starting date; with no date in the options the picker
        // opens on today.
        if (config.startDate != null) picker.setMinDate(config.startDate.getTimeInMillis());
        if (config.endDate != null) picker.setMaxDate(config.endDate.getTimeInMillis());
        Calendar date = config.date != null ? config.date : Calendar.getInstance();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        contentView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DatePickerView.this.config.timeSelectListener != null) {
                    Calendar picked = Calendar.getInstance();
                    // clear zeroes every field first, so the Date is midnight, local time, of the
                    // picked day and carries no part of the current time.
                    picked.clear();
                    picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    DatePickerView.this.config.timeSelectListener.onDateSelected(picked.getTime(), v);
                }
                // The listener runs before the picker closes; with no listener, confirm only
                // closes it.
                dismiss();
            }
        });
        contentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private ViewGroup getDecorView() {
        if (config.decorView != null) return config.decorView;
        // Without a decorView in the options, config.context must be an Activity, since it is cast
        // to find the content view.
        return (ViewGroup) ((Activity) config.context).findViewById(android.R.id.content);
    }

    public void show() {
        if (isShowing()) return;
        getDecorView().addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return container.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) ((ViewGroup) container.getParent()).removeView(container);
    }
}

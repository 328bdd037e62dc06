/*
 * Collects date picker settings into one PickerOptions object through chained setters and passes
 * it to a new DatePickerView on build. Each setter overwrites its own fields and returns the
 * builder, so the order of setter calls does not matter.
 */
package com.jaltalor.platform.ui.widget.picker.builder;

import android.content.Context;

import com.jaltalor.platform.ui.widget.picker.config.PickerOptions;
import com.jaltalor.platform.ui.widget.picker.listener.OnDateSelectListener;
import com.jaltalor.platform.ui.widget.picker.view.DatePickerView;

import java.util.Calendar;

public class DatePickerBuilder {
    private PickerOptions config;

    /**
     * 构造函数
     */
    public DatePickerBuilder(Context context, OnDateSelectListener listener) {
        // Any type other than 1 selects the time picker layout in PickerOptions.
        config = new PickerOptions(2);
        config.context = context;
        config.timeSelectListener = listener;
    }

    public DatePickerBuilder setType(boolean[] type) {
        // Stores the caller's array itself, so changing that array later changes the config. It
        // replaces the default, which shows only the first three columns.
        config.typeArray = type;
        return this;
    }

    /**
     * 设置默认时间
     */
    public DatePickerBuilder setDate(Calendar date) {
        config.date = date;
        return this;
    }

    /**
     * 设置起始时间
     */
    public DatePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        // Both ends are stored as given, with no check that start comes before end.
        config.startDate = startDate;
        config.endDate = endDate;
        return this;
    }

    /**
     * 设置滚轮各项是否可见
     */
    public DatePickerBuilder setItemsVisible(boolean[] visibleNumber) {
        config.itemVisibility = visibleNumber;
        return this;
    }

    /**
     * 设置是否循环滚动
     */
    public DatePickerBuilder setCyclic(boolean cyclic){
        config.cyclicDefault = cyclic;
        return this;
    }

    /**
     * 设置各单位的单位标签文字
     */
    public DatePickerBuilder setLabels(String year, String month, String day, String hours, String minutes, String seconds) {
        config.labelYear = year;
        config.labelMonth = month;
        config.labelDay = day;
        config.labelHours = hours;
        config.labelMinutes = minutes;
        config.labelSeconds = seconds;

        return this;
    }

    /**
     * 是否对选中的项高亮显示，默认不高亮
     */
    public DatePickerBuilder setHighlight(boolean highlight){
        // Writes outlineDefault. The separate highlight field in PickerOptions is not set here.
        config.outlineDefault = highlight;
        return this;
    }


    /**
     * 是否只显示中间选中项的标签
     */
    public DatePickerBuilder setCenterLabelOnly(boolean centerLabel) {
        config.centerLabel = centerLabel;
        return this;
    }

    /**
     * 是否以对话框显示
     */
    public DatePickerBuilder setDialogStyle(boolean isDialog) {
        config.isDialog = isDialog;
        return this;
    }

    public DatePickerView build() {
        // Repeated builds give every view the same PickerOptions instance.
        return new DatePickerView(config);
    }


}

/*
 * Holds every setting for the options and time pickers as public mutable fields with defaults. The
 * builders fill these fields in and pass the object to the picker views. The only choice the
 * constructor makes is the layout resource.
 */
package com.jaltalor.platform.ui.widget.picker.config;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.widget.picker.listener.CustomLayoutListener;
import com.jaltalor.platform.ui.widget.picker.listener.OnDateSelectListener;
import com.jaltalor.platform.ui.widget.picker.listener.OnDismissListener;
import com.jaltalor.platform.ui.widget.picker.listener.OnOptionsSelectListener;
import com.jaltalor.platform.ui.widget.picker.listener.PickerCallback;
import com.jaltalor.platform.ui.widget.wheel.view.WheelView;

import java.util.Calendar;

public class PickerOptions {

    // 1: options picker layout, otherwise the time picker layout
    public PickerOptions(int type) {

        // Type 1 selects the options layout. Every other value, including the 2 used by
        // DatePickerBuilder, selects the time layout.
        if (type == 1) {
            layoutRes = R.layout.jaltalor_pickerview_options;
        } else {
            layoutRes = R.layout.jaltalor_pickerview_time;
        }

    }

    //布局
    public int layoutRes;

    //上下文
    public Context context;

    //自定义布局监听类
    public CustomLayoutListener customListener;

    //选项选择监听类
    public OnOptionsSelectListener optionsSelectListener;

    //时间选择监听类
    public OnDateSelectListener timeSelectListener;

    //对话框消失监听
    public OnDismissListener dismissListener;

    public PickerCallback decorationHelper;

    public boolean cancelable = false;

    //最外部的ViewGroup
    public ViewGroup decorView;

    public int gravity = Gravity.CENTER;

    public int textSize = 18;

    /**
     * Colors are packed ARGB ints. The leading 0xFF makes each one fully opaque.
     */
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int dividerColor = 0xFFD5D5D5;
    public int backgroundColor = 0xFFFFFFFF;

    public int buttonTextSize = 17;
    public int titleTextSize = 18;


    /**
     * Set by DatePickerBuilder.setDialogStyle, and false until then.
     */
    public boolean isDialog;
    public int titleBgColor = 0xFFFFFFFF;
    public int titleColor = 0xFF333333;
    public int bgColor = 0xFFF5F5F5;

    public String titleText;
    public String cancelText;
    public String submitText;
    public int cancelColor = 0xFFEA6242;
    public int submitColor = 0xFFEA6242;


    public int layoutAnim;

    public float lineSpacingMultiplier = 1.6F;

    /**
     * cyclicDefault is written by DatePickerBuilder.setCyclic, and outlineDefault by its
     * setHighlight.
     */
    public boolean cyclicDefault = true;
    public boolean outlineDefault = false;

    public int selectedIndex;
    public int dividerPadding;

    public boolean centerLabel = false;

    public boolean drawDivider = false;

    public boolean highlight = false;

    public boolean compactMode = false;

    /**
     * Holds six flags, one per column, which DatePickerBuilder.setType replaces all at once. The
     * default turns on the first three.
     */
    public boolean[] typeArray = new boolean[]{true, true, true, false, false, false};

    /**
     * The six unit labels are filled together by DatePickerBuilder.setLabels and stay null until
     * then.
     */
    public String labelYear;

    public String labelMonth;

    public String labelDay;

    public String labelHours;

    public String labelMinutes;

    public String labelSeconds;

    public int x_offset;

    public int y_offset;

    public Typeface typeface = Typeface.MONOSPACE;//字体样式

    public String label1;
    public String label2;
    public String label3;

    public int lineSpacing;


    /**
     * picker滚轮每项之间填充方式
     */
    public WheelView.FillMode fillMode = WheelView.FillMode.FILL;

    /**
     * These integer bounds are separate from the Calendar fields below. The builders shown here
     * set only the Calendar range.
     */
    public int startYear;
    public int endYear;

    public int startMonth;
    public int endMonth;

    public int startDay;
    public int endDay;

    public int startHour;
    public int endHour;

    //默认显示时间
    public Calendar date;

    //起始时间
    public Calendar startDate;
    /**
     * setRangeDate stores the caller's own Calendar objects in startDate and endDate, which stay
     * null until then.
     */
    public Calendar endDate;

    /**
     * All six columns start hidden. setItemsVisible swaps in the caller's array.
     */
    public boolean[] itemVisibility = new boolean[]{false, false, false,
            false, false, false};
}

/*
 * Starts an options picker config with the options layout, the context and the selection callback,
 * then builds an OptionsPickerView from it.
 */
package com.jaltalor.platform.ui.widget.picker.builder;

import android.content.Context;

import com.jaltalor.platform.ui.widget.picker.config.PickerOptions;
import com.jaltalor.platform.ui.widget.picker.listener.OnOptionsSelectListener;
import com.jaltalor.platform.ui.widget.picker.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private PickerOptions config;

    /**
     * 构造函数
     * @param context
     * @param listener 设置选项的回调
     */
    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        config = new PickerOptions(1);
        config.context = context;
        config.optionsSelectListener = listener;
    }

    /**
     * The item type T is fixed only by the caller's target type. The config itself carries no type
     * information.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(config);
    }


}

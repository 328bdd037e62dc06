/*
 * A plain View subclass with only a Context constructor, so XML inflation, which needs a (Context,
 * AttributeSet) constructor, cannot build it.
 */
package com.lannezo.robot.app.utils.address;

import android.content.Context;
import android.view.View;

/**
 * The wheel that the listeners of this package report on. Nothing builds one: only its type is used.
 */
public class WheelView extends View {
    public WheelView(Context context) {
        super(context);
    }
}

/*
 * A plain SurfaceView with no added behaviour. Its constructor is the one that layout inflation
 * calls with XML attributes.
 */
package com.lannezo.zxing.client.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** The camera preview surface of the scan screens. */
public class ResizeAbleSurfaceView extends SurfaceView {

    public ResizeAbleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

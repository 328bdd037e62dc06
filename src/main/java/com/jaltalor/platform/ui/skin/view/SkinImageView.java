/*
 * An image view that records which drawable resource it shows, from android:src or
 * setImageResource, and tints itself through SkinManager when applySkin is called.
 */
package com.jaltalor.platform.ui.skin.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jaltalor.platform.ui.skin.SkinManager;

/**
 * An icon of a skinned page: it remembers its image resource (0 for none) and takes the skin's
 * colour when applySkin is called.
 */
public class SkinImageView extends AppCompatImageView {

    private int imageResourceId;

    public SkinImageView(Context context) {
        super(context);
    }

    public SkinImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Reads android:src as a resource id; an absent attribute or a value that is not a
            // resource leaves 0.
            imageResourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Recorded before the super call so getImageResourceId matches the last resource set;
        // images set through other setters are not recorded.
        imageResourceId = resId;
        super.setImageResource(resId);
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void applySkin() {
        // Asks for key 0, which falls to SkinManager's default colour when no skin is set.
        setColorFilter(SkinManager.getColor(0));
    }
}

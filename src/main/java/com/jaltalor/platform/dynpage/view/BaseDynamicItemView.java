/*
 * Base for the dynamic page's row views: the constructor inflates the subclass layout into this
 * FrameLayout, then lets the subclass find its children and wire listeners. A bound ClickListener
 * and position receive clicks that subclasses forward through notifyItemClick. Static helpers show
 * or hide text views and load images with optional scaling, an optional merged label and rounded
 * corners.
 */
package com.jaltalor.platform.dynpage.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.LabelMergeTransformation;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.imagecore.transformations.ScaleTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.ui.adapter2.ClickableItem;

public abstract class BaseDynamicItemView extends FrameLayout implements View.OnClickListener, ClickableItem {

    private ClickListener listener;
    private int position;

    public BaseDynamicItemView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs from the super constructor, so a subclass's initViews executes before that subclass's
     * field initializers; a field assigned in initViews must not also have an initializer, or it
     * is reset afterwards. Inflation comes first because initViews looks up the inflated children.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initViews();
        initListeners();
    }

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract int getLayoutId();

    @Override
    public void bindClickListener(ClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View clicked) {
    }

    /**
     * Does nothing until bindClickListener has run. The CardInfo rides on the view's tag under
     * R.id.jaltalor_dynpage_click_item, because onChildClick only receives the view and the stored
     * position.
     */
    public void notifyItemClick(View clicked, CardInfo info) {
        if (listener != null) {
            clicked.setTag(R.id.jaltalor_dynpage_click_item, info);
            listener.onChildClick(clicked, position);
        }
    }

    /**
     * Returns true when the text was shown, and false when it was empty or null and the view was
     * hidden.
     */
    public static boolean setTextOrHide(TextView textView, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            setVisibleOrGone(textView, false);
            return false;
        } else {
            textView.setText(text);
            setVisibleOrGone(textView, true);
            return true;
        }
    }

    public static void loadImage(ImageView dest, String url, int labelRes, int rf,
                                 int width, int height, int placeholder) {
        loadImage(dest, url, labelRes, rf, RoundedCornersTransformation.CornerType.ALL, width, height, placeholder);
    }

    public static void loadImage(ImageView dest, String url, int labelRes, int rf, RoundedCornersTransformation.CornerType type,
                                 int width, int height, int placeholder) {
        ImageLoader.with(dest.getContext()).load(url)
                .bitmapTransform(buildTransforms(labelRes, rf, type, width, height))
                .placeholder(placeholder)
                .error(placeholder)
                .crossFade().diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL)
                .into(dest);
    }

    // optional scale and label transforms, rounded corners always applied last
    protected static ImageLoader.BitmapTransform[] buildTransforms(int drawableRes, int roundingRadius,
                                                       RoundedCornersTransformation.CornerType type, int width, int height) {
        ScaleTransformation scale = null;
        if (width != 0 && height != 0)
            scale = new ScaleTransformation(DensityUtils.toPx(width), DensityUtils.toPx(height));
        LabelMergeTransformation merge = drawableRes == 0 ? null : new LabelMergeTransformation(drawableRes);
        // Length is one slot for the corners plus one for each optional transform, so i always
        // ends on the last slot. Example: width 100, height 50 and drawableRes 0 give scale then
        // corners; width or height 0 skips scaling.
        ImageLoader.BitmapTransform[] transforms = new ImageLoader.BitmapTransform[1 + (scale == null ? 0 : 1) + (merge == null ? 0 : 1)];
        int i = 0;
        if (scale != null) transforms[i++] = scale;
        if (merge != null) transforms[i++] = merge;
        transforms[i] = new RoundedCornersTransformation(DensityUtils.toPx(roundingRadius), 0, type);
        return transforms;
    }

    /**
     * Visibility changes only when it differs; hiding applies only to a VISIBLE view, so an
     * INVISIBLE one stays INVISIBLE, and a null view is ignored.
     */
    private static void setVisibleOrGone(View view, boolean needVisible) {
        if (view == null) return;
        if (needVisible) {
            if (view.getVisibility() != VISIBLE)
                view.setVisibility(VISIBLE);
        } else {
            if (view.getVisibility() == VISIBLE)
                view.setVisibility(GONE);
        }
    }
}

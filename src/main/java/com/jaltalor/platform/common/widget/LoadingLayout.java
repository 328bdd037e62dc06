/*
 * Wraps one content view in a FrameLayout that switches between that content and loading, error
 * and empty panes by hiding every managed child and showing one. The panes are inflated only when
 * first shown, from layout resources read from styled attributes. They are cached in layoutViews,
 * keyed by layout id, while the content is keyed by its own view id. Text, images and colours are
 * applied once, at inflation. A LoadingLayout comes either from XML, where the first child becomes
 * the content and loading is shown, or from wrap(), which puts it in an existing view's place.
 * setRetryListener should be called before the error pane is first shown.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.util.LogUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>A framework for loading page module.</p>
 */
public class LoadingLayout extends FrameLayout {
    /**
     * Set by setRetryListener and read only when a click happens, so a later change still reaches
     * the already inflated retry button.
     */
    View.OnClickListener retryClickListener;
    /**
     * The animation started by startProgressAnimation, kept so that stopProgressAnimation can stop
     * it; it is null when nothing is running.
     */
    private AnimationDrawable progressAnimation;

    /**
     * The retry button is bound to this object once, at inflation, so its clicks always reach the
     * current retryClickListener; while that is null a click does nothing.
     */
    View.OnClickListener internalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (retryClickListener != null) {
                retryClickListener.onClick(view);
            }
        }
    };

    /**
     * Throws for a null view, a view with no parent, or a ViewPager parent. Unlike the XML path it
     * does not call showLoading, so the content stays visible until a show method is called.
     */
    public static LoadingLayout wrap(View contentView) {
        if (contentView == null) {
            throw new RuntimeException("content view can not be null");
        }

        // A parent that is not a ViewGroup makes this cast throw ClassCastException.
        ViewGroup parentView = (ViewGroup) contentView.getParent();
        if (parentView == null) {
            throw new RuntimeException("parent view can not be null");
        }
        LogUtil2.error("LoadingTAG", "wrap() view", contentView, "parent", parentView);

        // The check runs before anything is removed, so the view tree is unchanged when it throws.
        if (parentView instanceof ViewPager) {
            throw new RuntimeException("parent view can not be support " + parentView);
        }

        // The params and index must be read before removeView detaches the view; reusing them lets
        // the new layout take exactly the slot and size the content had.
        ViewGroup.LayoutParams oldLp = contentView.getLayoutParams();
        int index = parentView.indexOfChild(contentView);
        parentView.removeView(contentView);
        LoadingLayout layout = new LoadingLayout(contentView.getContext());
        parentView.addView(layout, index, oldLp);
        // The content fills the loading layout, which took over its size in the parent (a weighted
        // 0dp height would leave it nothing).
        layout.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Registers the content so showLayout can hide it and showContent can find it again.
        layout.setContentView(contentView);
        return layout;
    }

    public LoadingLayout(Context context) {
        this(context, null, R.attr.styleJaltalorLoadingLayout);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.styleJaltalorLoadingLayout);
    }

    /**
     * Reads every attribute once; the values are only used later, when a pane is first inflated.
     */
    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);

        // Attributes fall back first to defStyleAttr, then to the JaltalorLoadingLayout_Style style,
        // and only then to the defaults passed to each getter.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JaltalorLoadingLayout, defStyleAttr, R.style.JaltalorLoadingLayout_Style);
        // The image ids are -1 when the attribute is unset.
        emptyImageResId = a.getResourceId(R.styleable.JaltalorLoadingLayout_fmxosllEmptyImage, -1);
        emptyText = a.getString(R.styleable.JaltalorLoadingLayout_fmxosllEmptyText);
        errorImageResId = a.getResourceId(R.styleable.JaltalorLoadingLayout_fmxosllErrorImage, -1);
        errorText = a.getString(R.styleable.JaltalorLoadingLayout_fmxosllErrorText);
        retryText = a.getString(R.styleable.JaltalorLoadingLayout_fmxosllRetryText);
        textColor = a.getColor(R.styleable.JaltalorLoadingLayout_fmxosllTextColor, 0XFF999999);
        // The default of 16dp becomes pixels here, e.g. 32 px at density 2.0; it is applied later
        // with COMPLEX_UNIT_PX so it is not scaled a second time.
        textSize = a.getDimensionPixelSize(R.styleable.JaltalorLoadingLayout_fmxosllTextSize, dpToPx(16));
        buttonTextColor = a.getColor(R.styleable.JaltalorLoadingLayout_fmxosllButtonTextColor, 0XFF999999);
        buttonTextSize = a.getDimensionPixelSize(R.styleable.JaltalorLoadingLayout_fmxosllButtonTextSize, dpToPx(16));
        buttonBackgroundResId = a.getResourceId(R.styleable.JaltalorLoadingLayout_fmxosllButtonBackground, R.drawable.jaltalor_loading_layout_button);
        // Each pane layout id falls back to a bundled layout, so every pane always has a resource
        // to inflate.
        emptyLayoutId = a.getResourceId(R.styleable.JaltalorLoadingLayout_fmxosllEmptyResId, R.layout.jaltalor_loading_layout_empty);
        loadingLayoutId = a.getResourceId(R.styleable.JaltalorLoadingLayout_fmxosllLoadingResId, R.layout.jaltalor_loading_layout_loading);
        errorLayoutId = a.getResourceId(R.styleable.JaltalorLoadingLayout_fmxosllErrorResId, R.layout.jaltalor_loading_layout_error);
        a.recycle();
    }

    /**
     * The cast truncates: 16dp at density 1.33 gives 21.28, stored as 21.
     */
    int dpToPx(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // With no child nothing is registered as content, and the layout shows nothing until a
        // show method is called.
        if (getChildCount() == 0) {//xml中没有子View
            return;
        }

        if (getChildCount() > 1) {//如果有两个及以上的子view，只保留第一个作为内容view
            // E.g. with 3 children, removeViews(1, 2) drops the children at indices 1 and 2.
            removeViews(1, getChildCount() - 1);
        }

        setContentView(getChildAt(0));
        // The XML path starts in the loading state.
        showLoading();
    }

    /**
     * The content is keyed by its view id, so that id has to differ from the pane layout resource
     * ids or the two would share one map entry.
     */
    private void setContentView(View view) {
        contentLayoutId = view.getId();
        layoutViews.put(contentLayoutId, view);
    }

    private static final String TAG = "LoadingTAG";

    /**
     * These ids are both the keys into layoutViews and the selector for which pane setup
     * inflateLayout runs.
     */
    int emptyLayoutId = -1, loadingLayoutId = -1, errorLayoutId = -1, contentLayoutId = -1;
    int emptyImageResId, errorImageResId, textColor, textSize, buttonTextColor, buttonTextSize, buttonBackgroundResId;
    CharSequence emptyText, errorText, retryText;

    /**
     * Stores the text for a later inflation and also updates the error pane at once if it already
     * exists; returns this for chaining.
     */
    public LoadingLayout setErrorText(String text) {
        errorText = text;
        setViewText(errorLayoutId, R.id.error_text, errorText);
        return this;
    }

    /**
     * Does nothing if the pane is not inflated yet or has no view with viewId; the view found is
     * assumed to be a TextView.
     */
    private void setViewText(int layoutId, int viewId, CharSequence charSequence) {
        if (layoutViews.containsKey(layoutId)) {
            TextView textView = (TextView) layoutViews.get(layoutId).findViewById(viewId);
            if (null != textView) {
                textView.setText(charSequence);
            }
        }
    }

    /**
     * Every child this layout manages, whether pane or content; showLayout hides all of them
     * before showing one.
     */
    Map<Integer, View> layoutViews = new HashMap<>();

    /**
     * The retry button's visibility is decided only when the error pane is first inflated, so a
     * listener set after that does not make a hidden button appear.
     */
    public LoadingLayout setRetryListener(OnClickListener listener) {
        this.retryClickListener = listener;
        return this;
    }

    /**
     * 显示加载
     */
    public void showLoading() {
        LogUtil2.debug(TAG, "showLoading()", loadingLayoutId);
        // showLayout must run first, because startProgressAnimation looks up the loading pane in
        // layoutViews and returns early if it is missing.
        showLayout(loadingLayoutId);
        startProgressAnimation();
    }

    /**
     * Starts only when the loading pane has an ImageView img_progress whose drawable is an
     * AnimationDrawable; otherwise progressAnimation is left unchanged.
     */
    private void startProgressAnimation() {
        View loadingView = layoutViews.get(loadingLayoutId);
        if (loadingView == null) {
            return;
        }
        ImageView img_progress = loadingView.findViewById(R.id.img_progress);
        if (img_progress == null) {
            return;
        }
        Drawable imgDrawable = img_progress.getDrawable();
        if (imgDrawable instanceof AnimationDrawable) {
            progressAnimation = (AnimationDrawable) img_progress.getDrawable();
            progressAnimation.start();
        }
    }

    private void stopProgressAnimation() {
        if (progressAnimation != null) {
            progressAnimation.stop();
            // Clearing the reference makes repeated stops, e.g. showError followed by showContent,
            // do nothing.
            progressAnimation = null;
        }
    }

    /**
     * 显示错误
     */
    public void showError() {
        LogUtil2.debug(TAG, "showError()", errorLayoutId);
        stopProgressAnimation();
        showLayout(errorLayoutId);
    }

    /**
     * 显示内容
     */
    public void showContent() {
        LogUtil2.debug(TAG, "showContent()", contentLayoutId);
        stopProgressAnimation();
        showLayout(contentLayoutId);
    }

    public boolean isShowingContent() {
        // Returns false when no content view was ever registered.
        return layoutViews.containsKey(contentLayoutId) && layoutViews.get(contentLayoutId).getVisibility() == VISIBLE;
    }

    private void showLayout(int layoutId) {
        // The loop covers content and panes alike, so afterwards only the target is VISIBLE; a
        // pane inflated just now is added as GONE and then made visible here.
        for (View layoutView : layoutViews.values()) {
            layoutView.setVisibility(GONE);
        }
        inflateLayout(layoutId).setVisibility(VISIBLE);
    }

    /**
     * A cache hit returns the existing view unchanged. Otherwise the pane is inflated, added
     * hidden, cached, and configured once according to which pane id it is.
     */
    private View inflateLayout(int layoutId) {
        LogUtil2.error(TAG, "layout()", layoutId, layoutViews.containsKey(layoutId));
        if (layoutViews.containsKey(layoutId)) {
            return layoutViews.get(layoutId);
        }
        // Passing this gives the pane its FrameLayout params; attachToRoot is false, so the pane
        // itself is returned and addView attaches it.
        View layout = inflater.inflate(layoutId, this, false);
        layout.setVisibility(GONE);
        addView(layout);
        layoutViews.put(layoutId, layout);

        // This setup runs only at first inflation; apart from setErrorText, later changes to these
        // fields do not reach a pane that already exists.
        if (layoutId == emptyLayoutId) {
            ImageView imageView = layout.findViewById(R.id.empty_image);
            if (null != imageView) {
                imageView.setImageResource(emptyImageResId);
            }
            TextView textView = layout.findViewById(R.id.empty_text);
            if (null != textView) {
                textView.setText(emptyText);
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // Called after the defaults are applied, so the callback can override them.
            if (null != emptyListener) {
                emptyListener.onInflated(layout);
            }
        } else if (layoutId == errorLayoutId) {
            ImageView imageView = layout.findViewById(R.id.error_image);
            if (null != imageView) {
                imageView.setImageResource(errorImageResId);
            }
            TextView textView = layout.findViewById(R.id.error_text);
            if (null != textView) {
                textView.setText(errorText);
                textView.setTextColor(textColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            TextView retryButton = layout.findViewById(R.id.retry_button);
            if (null != retryButton) {
                retryButton.setText(retryText);
                retryButton.setTextColor(buttonTextColor);
                retryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
                retryButton.setBackgroundResource(buttonBackgroundResId);
                retryButton.setOnClickListener(internalClickListener);
                // INVISIBLE rather than GONE keeps the button's space in the pane.
                retryButton.setVisibility(retryClickListener != null ? VISIBLE : INVISIBLE);
            }
            if (null != errorListener) {
                errorListener.onInflated(layout);
            }
        }

        return layout;
    }

    LayoutInflater inflater;

    /**
     * A callback given the freshly inflated pane after its defaults are set.
     */
    public interface OnViewInflatedListener {
        void onInflated(View view);
    }

    OnViewInflatedListener errorListener, emptyListener;
}

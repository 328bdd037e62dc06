/*
 * Base fragment for a list whose top is a subclass-supplied layout, shown under an optional title
 * bar that fades in as the list scrolls. onCreateView inflates the shell and adds the subclass
 * view as the recycler's header. bindHeader then loads the title-bar background and measures the
 * header image to derive scrollRange. A scroll listener turns the first row's offset into an alpha
 * for the title text and background through updateHeaderAlpha. A lazily wrapped LoadingLayout
 * covers the loading, content and error states, and subscriptions added through addSubscription
 * are released in onDestroy.
 */
package com.jaltalor.platform.ui.channel;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.holder.BaseHeaderHolder;
import com.jaltalor.platform.holder.ViewHolder;
import com.jaltalor.platform.holder.ViewHolderFactory;
import com.jaltalor.platform.ui.adapter.item2.InnerDividerDecoration;
import com.jaltalor.platform.ui.base.fragment.BaseFragment;
import com.jaltalor.platform.ui.image.Transformations;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.statusbar.StatusBarUtils2;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NetworkUtils;
import com.jaltalor.platform.util.StatusBarHelper;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * 带沉浸式标题栏的头部列表基类（标题栏透明度随滚动渐变）
 */
public abstract class HeaderFragment<HV extends ViewHolder> extends BaseFragment
        implements View.OnTouchListener, StatusBarHelper.ApiChecker, SubscriptionEnable {

    protected HeaderRecyclerView recyclerView;
    protected HV contentBinding;
    protected BaseHeaderHolder headerBinding;
    private CompositeSubscription subscriptions;
    /**
     * headerImageHeight starts from the image's layout height and is replaced once the image is
     * measured; scrollRange is the scroll distance over which the bar fades, and 0 turns fading
     * off.
     */
    private int headerImageHeight, scrollRange;
    private LinearLayoutManager layoutManager;

    private View loadingSpace;
    private LoadingLayout loadingView; //包装占位布局的加载视图

    /**
     * Created on first use around loadingSpace, which is only set in onCreateView, so this must
     * not be called before that.
     */
    protected LoadingLayout getLoadingView() {
        if (loadingView == null) {
            loadingView = LoadingLayout.wrap(loadingSpace);
        }
        return loadingView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root consumes every touch (see onTouch); the title bar is added into title_container
        // only when hasTitleBar is true, leaving headerBinding null otherwise.
        View view = getActivity().getLayoutInflater().inflate(R.layout.jaltalor_fragment_base_recycler_header, null);
        view.setOnTouchListener(this);
        loadingSpace = view.findViewById(R.id.layout_loading_space);
        //子类视图
        contentBinding = ViewHolderFactory.createHolder(getActivity().getLayoutInflater(), getContentLayoutId(), null, false);
        //标题栏视图
        if (hasTitleBar()) {
            headerBinding = (BaseHeaderHolder) ViewHolderFactory.createHolder(getActivity().getLayoutInflater(), R.layout.jaltalor_base_header_title_bar, null, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            headerBinding.getView().setLayoutParams(params);
            ((RelativeLayout) view.findViewById(R.id.title_container)).addView(headerBinding.getView());
        }
        recyclerView = view.findViewById(R.id.base_header_recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        //默认有分隔条，子类可覆盖
        InnerDividerDecoration decoration = createItemDecoration();
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        //子类视图作为头部
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentBinding.getView().setLayoutParams(params);
        recyclerView.addHeaderView(contentBinding.getView());
        // Runs after the title bar holder is created, since bindHeader checks headerBinding to
        // decide whether to set up fading.
        bindHeader(getHeaderImageUrl(), getHeaderImageView());
        //标题栏
        setupTitleBar();
        return attachSwipe(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading state stays until a subclass calls showContentLayout or one of the error
        // methods.
        getLoadingView().showLoading();
    }

    protected boolean hasTitleBar() {
        return true;
    }

    /** 子类布局，作为头部添加 */
    protected abstract int getContentLayoutId();

    protected abstract String getHeaderImageUrl();

    /** 背景图布局 */
    protected abstract ImageView getHeaderImageView();

    /**
     * Subclasses may return null to have no divider decoration.
     */
    protected InnerDividerDecoration createItemDecoration() {
        return new InnerDividerDecoration(getContext());
    }

    protected void setupTitleBar() {
        if (headerBinding == null) {
            return;
        }
        CommonTitleView titleView = headerBinding.titleView;
        // Empty title, gravity 0 and no divider; the title text is later faded by
        // updateHeaderAlpha.
        CommonTitleView.TitleConfig config = CommonTitleView.createConfig("");
        config.gravity = 0;
        config.showDivider = false;
        titleView.setTitleConfig(config);
        titleView.setActivity(getActivity());
    }

    protected void bindHeader(String imageUrl, final ImageView headerImage) {
        //没有图片地址，也没有背景图
        if (TextUtils.isEmpty(imageUrl) && headerImage == null) {
            return;
        }
        //没有标题栏时只设置滚动监听
        if (headerBinding == null) {
            setupScrollListener();
            return;
        }
        loadHeaderImage(imageUrl);
        //状态栏+标题栏高度
        final int titleBarHeight = (int) DensityUtils.getDimensionPx(R.dimen.jaltalor_common_title_view_btn_height) + StatusBarUtils2.getStatusBarHeight(getContext());
        ViewGroup.LayoutParams params = headerBinding.titleBarBg.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) headerBinding.titleBarBg.getLayoutParams()).setMargins(0, -(params.height - titleBarHeight), 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            headerBinding.titleBarBg.setImageAlpha(0);
        }
        if (headerImage != null) {
            ((ViewGroup.MarginLayoutParams) headerImage.getLayoutParams()).setMargins(0, -StatusBarUtils2.getStatusBarHeight(getContext()), 0, 0);
            headerImageHeight = headerImage.getLayoutParams().height;
            headerImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // Remembers the last height handled, so the range is recomputed only when the
                // measured height changes and not on every layout pass; the context check skips
                // work once the fragment is detached.
                private int lastHeight = -1;

                @Override
                public void onGlobalLayout() {
                    //make sure the headerImage is initialized
                    int height = headerImage.getHeight();
                    if (height > 0 && height != lastHeight && getContext() != null) {
                        headerImageHeight = height;
                        updateScrollRange();
                        lastHeight = height;
                    }
                }
            });
        }
        // The listener is set before the range is computed; until scrollRange is non-zero,
        // updateHeaderAlpha does nothing.
        setupScrollListener();
        //基于背景图高度计算滚动范围
        updateScrollRange();
    }

    /**
     * 加载标题栏背景图
     */
    private void loadHeaderImage(String imageUrl) {
        if (headerBinding == null) {
            return;
        }
        ImageLoader.with(getActivity())
                .load(imageUrl)
                .error(R.drawable.jaltalor_bg_album_detail_head_default)
                .placeholder(R.drawable.jaltalor_bg_album_detail_head_default)
                .bitmapTransform(Transformations.createTransform())
                .listener(new ImageLoader.RequestListener() {
                    @Override
                    public boolean onException(Exception e, String model, boolean isFirstResource) {
                        //加载失败时显示默认图
                        headerBinding.titleBarBg.setImageResource(R.drawable.jaltalor_bg_album_detail_head_default);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, String model, boolean isFirstResource, boolean isFromMemoryCache) {
                        return false;
                    }
                })
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        // Resets alpha to the top-of-list state so the new drawable starts
                        // transparent.
                        headerBinding.titleBarBg.setImageDrawable(resource);
                        updateHeaderAlpha(0);
                    }
                });
    }

    private void setupScrollListener() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                //已离开header的首条目位置，不透明
                if (firstVisiblePosition > 1) {
                    updateHeaderAlpha(Integer.MAX_VALUE);
                } else {
                    View view = layoutManager.findViewByPosition(firstVisiblePosition);
                    int top = view.getTop();
                    updateHeaderAlpha(Math.abs(top));
                }
            }
        });
    }

    /**
     * 按滚动距离更新标题文字和背景图透明度
     */
    private void updateHeaderAlpha(int top) {
        //更新标题栏透明度
        if (headerBinding == null || scrollRange == 0) {
            return;
        }
        if (top < 0) {
            top = 0;
        }
        //超过滚动范围后就一直不透明
        float percent = Math.abs(top * 1.0f / scrollRange);
        if (top > scrollRange && scrollRange >= 0) {
            headerBinding.titleView.setTitleAlpha(255);
            headerBinding.titleView.setTitleOpaque(true);
        } else {
            int alpha = (int) (percent * 255);
            headerBinding.titleView.setTitleAlpha(alpha <= 150 ? 0 : alpha);//不超过150时置0，否则按比例渐变
            headerBinding.titleView.setTitleOpaque(false);
        }
        //更新背景透明度
        Drawable drawable = headerBinding.titleBarBg.getDrawable();
        if (drawable == null) {
            return;
        }
        //超过滚动范围不透明，否则按比例渐变
        if (top > scrollRange && scrollRange >= 0) {
            // mutate() keeps the alpha change on this drawable instead of the state it may share
            // with other drawables, and setImageDrawable is called again so the view picks up the
            // change.
            drawable.mutate().setAlpha(255);
            headerBinding.titleBarBg.setImageDrawable(drawable);
        } else {
            int alpha = (int) (percent * 255);
            drawable.mutate().setAlpha(alpha);
            headerBinding.titleBarBg.setImageDrawable(drawable);
        }
    }

    private void updateScrollRange() {
        //状态栏+标题栏高度
        final int titleBarHeight = (int) (DensityUtils.getDimensionPx(R.dimen.jaltalor_common_title_view_btn_height) + StatusBarUtils2.getStatusBarHeight(getContext()));
        // The range is header height minus status bar, title button height and the slide-more
        // margin, for example 600 - (70 + 130) - 50 = 350; it can come out zero or negative for
        // short images.
        scrollRange = headerImageHeight - titleBarHeight - (int) DensityUtils.getDimensionPx(R.dimen.jaltalor_base_header_activity_slide_more);
    }

    /** 禁止触摸穿透 */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch on the root so it does not reach views beneath the
        // fragment.
        return true;
    }

    protected void showLoading() {
        // Switches the wrapper to its content state; showContentLayout forwards here.
        getLoadingView().showContent();
    }

    // The names the detail pages give these two.
    protected void showContentLayout() {
        showLoading();
    }

    protected void showErrorLayout(String msg) {
        showError3(msg);
    }

    protected void showErrorView(String msg) {
        showError3(msg);
    }

    protected void showError3(String msg) {
        // Callbacks may arrive after the fragment is detached; with no context the call is only
        // logged.
        if (getContext() == null) {
            LogUtil2.warn("getContext() null callback...");
            return;
        }
        // An empty message is replaced by a disconnected or a load-failure text, chosen by current
        // network availability; a non-empty one is shown as given.
        if (TextUtils.isEmpty(msg)) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                //显示出错视图前，预先修改内容
                getLoadingView().setErrorText(getResources().getString(R.string.jaltalor_tip_network_disconnect));
            } else {
                getLoadingView().setErrorText(getResources().getString(R.string.jaltalor_tip_network_load_failure));
            }
        } else {
            getLoadingView().setErrorText(msg);
        }
        getLoadingView().showError();
    }

    @Override
    public boolean check() {
        return false;
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // The composite is created on first use, so fragments that never subscribe allocate
        // nothing.
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        // Subscriptions are released before the base teardown runs.
        unsubscribeAll();
        super.onDestroy();
    }

    public void unsubscribeAll() {
        // Nothing happens when no subscription was ever added or none remains.
        if (subscriptions == null || !subscriptions.hasSubscriptions()) {
            return;
        }
        subscriptions.unsubscribe();
    }
}

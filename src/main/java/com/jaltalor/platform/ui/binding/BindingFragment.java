/*
 * Base for pages built from a ViewHolder layout. onCreateView inflates setContent() into a holder,
 * wraps its root in a FrameLayout and passes that through attachSwipe; onActivityCreated then
 * creates the LoadingLayout through createLoadingLayout. The show methods switch that layout
 * between loading, content and error, and do nothing while it is null. onDestroyView drops the
 * layout and unsubscribes everything added through addSubscription, so a recreated view starts
 * afresh.
 */
package com.jaltalor.platform.ui.binding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.holder.ViewHolder;
import com.jaltalor.platform.holder.ViewHolderFactory;
import com.jaltalor.platform.ui.base.fragment.BaseFragment;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * A page whose view is the holder that ViewHolderFactory makes for setContent(), wrapped in a
 * loading layout (loading, error with retry, content). The subscriptions it starts end with its
 * view.
 */
public abstract class BindingFragment<SV extends ViewHolder> extends BaseFragment implements SubscriptionEnable {

    protected SV bindingView;
    protected LoadingLayout loadingLayout;
    /**
     * Kept so that a listener set before the loading layout exists is applied once the layout is
     * created.
     */
    private View.OnClickListener retryListener;
    private CompositeSubscription subscriptions;

    public abstract int setContent();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bindingView = ViewHolderFactory.createHolder(inflater, setContent(), this, false);
        // The holder's root gets a parent, so that a loading layout can take its place.
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.addView(bindingView.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int bgColor = getRootViewBgColor(frame);
        if (bgColor != 0) frame.setBackgroundColor(bgColor);
        // BaseFragment returns the frame unchanged unless a subclass overrides attachSwipe.
        return attachSwipe(frame);
    }

    /**
     * The loading layout is made once the view is in place (a page may drop its own first).
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (loadingLayout == null) {
            loadingLayout = createLoadingLayout();
            // A retry listener set before this point is applied here; one set later is applied
            // directly by setLoadingLayoutRetryListener.
            if (loadingLayout != null && retryListener != null) loadingLayout.setRetryListener(retryListener);
        }
    }

    /**
     * The page's background colour; 0 keeps the layout's own.
     */
    protected int getRootViewBgColor(View rootView) {
        return 0;
    }

    /**
     * The loading layout around the page's content; null for a page without one.
     */
    protected LoadingLayout createLoadingLayout() {
        // By default the holder's whole root is wrapped; list pages override this to wrap only
        // their list.
        return LoadingLayout.wrap(bindingView.getView());
    }

    /**
     * Loads the page's data; a lazily loaded page does it when it is first shown.
     */
    public void loadChannelData() {
    }

    protected LoadingLayout getLoadingLayout() {
        return loadingLayout;
    }

    protected void setLoadingLayoutRetryListener(View.OnClickListener listener) {
        retryListener = listener;
        if (loadingLayout != null) loadingLayout.setRetryListener(listener);
    }

    public void showLoading() {
        if (loadingLayout != null) loadingLayout.showLoading();
    }

    public void showContentView() {
        if (loadingLayout != null) loadingLayout.showContent();
    }

    public void showError() {
        if (loadingLayout != null) loadingLayout.showError();
    }

    /**
     * A page without a message (a failed request) says that loading failed, as the header pages do.
     */
    public void showError(String message) {
        // getString needs an attached fragment, so the fallback text is used only while there is a
        // context; otherwise the empty message passes through unchanged.
        if (TextUtils.isEmpty(message) && getContext() != null) message = getString(R.string.jaltalor_tip_network_load_failure);
        if (loadingLayout != null) loadingLayout.setErrorText(message).showError();
    }

    public void showError(int messageRes) {
        // Unlike the String overload, this calls getString unchecked, so the fragment must be
        // attached.
        showError(getString(messageRes));
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // The composite is created on the first add, and created again after onDestroyView has
        // cleared it.
        if (subscriptions == null) subscriptions = new CompositeSubscription();
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped together with the view, so the next onActivityCreated builds a layout around the
        // new view.
        loadingLayout = null;
        if (subscriptions != null) {
            // Unsubscribes everything added for this view before the composite is forgotten.
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }
}

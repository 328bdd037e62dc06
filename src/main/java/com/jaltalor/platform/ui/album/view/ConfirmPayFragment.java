/*
 * Order confirmation page for buying an album, or a single track when one is passed. It shows the
 * user's nickname, the cover and title, the track title or track count, and the prices from the
 * album's first price entry. The pay button checks login, creates an order through
 * PayOrderPresenter, and opens the returned order info in WebViewActivity along with a fresh
 * payment key. A payment-done bus event carrying that same key sets a flag. The next onResume then
 * closes the page, through HostActivity when it is the host and otherwise by navigating back.
 * Arguments must come from newInstance, since onActivityCreated reads them without a null check.
 */
package com.jaltalor.platform.ui.album.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.holder.PayOrderHolder;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.AlbumPrice;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.ui.activity.HostActivity;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.util.DebouncedClickListener;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.paidalbum.PayOrderPresenter;
import com.jaltalor.platform.subscribe.TokenManager;
import com.jaltalor.rxcore.functions.Action1;

/**
 * @Description 确认购买专辑页面
 */
public class ConfirmPayFragment extends BindingFragment<PayOrderHolder>{

    private Album album;
    private Track track;
    /**
     * Null until an order arrives; a new value is made for each order, and only a payment-done
     * event with this exact key counts.
     */
    private String payKey = null;
    /**
     * Set by the matching bus event and consumed in onResume.
     */
    private boolean payDone = false;
    private PayOrderPresenter payPresenter;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_confirm_pay;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    @Override
    protected int getRootViewBgColor(View rootView) {
        return Color.rgb(238, 238, 238);
    }

    @Override
    protected View attachSwipe(View view) {
        // Inside HostActivity the view is returned as is, without a swipe layout.
        if(getActivity() instanceof HostActivity)
            return view;
        return createSwipeLayout(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContentView();
        // The album is required, because initContent and startPay dereference it; the track may be
        // null.
        album = (Album) getArguments().getSerializable("album");
        track = getArguments().getParcelable("track");
        initTitleView();
        initContent();
        initPayPresenter();
        initRxBus();
    }

    private void initRxBus() {
        // 7: 支付完成事件
        addSubscription(SdkEventBus.getInstance().observe(7, RxEvent.class).subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxMessage) {
                LogUtil2.error("ConfirmPay initRxBus() XIMALAYA_PAY_DONE rxMessage = ", rxMessage.getObject());
                // Events that arrive before any order, while payKey is null, are ignored; equals
                // also copes with a null event object.
                if(payKey != null && payKey.equals(rxMessage.getObject())) {
                    payDone = true;
                }
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil2.error("ConfirmPay", "onResume()", payDone);
        if (payDone) {
            // The flag is cleared first so the page is closed only once.
            payDone = false;
            if (getActivity() instanceof HostActivity) {
                ((HostActivity) getActivity()).onPageFinish();
            }else {
                NavigationHelper.create(getActivity()).onBackPressed();
            }
        }
    }

    private void initTitleView() {
        bindingView.titleView.setActivity(getActivity());
    }

    private void initContent() {
        bindingView.userName.setText(UserCache.getInstance().getProfile().getNickname());
        AlbumImageLoader.loadImage(bindingView.cover, album.getCoverUrlSmall(), R.mipmap.jaltalor_loading_img_1_to_1, 8, 85, 85);
        bindingView.title.setText(album.getAlbumTitle());
        // With a track, its title fills the episode field; otherwise the album's track count goes
        // there.
        if(track != null) {
            bindingView.episodeCount.setText(track.getTrackTitle());
        }else {
            bindingView.episodeCount.setText(String.valueOf(album.getIncludeTrackCount()));
        }
        // Only the first price entry is shown. A price of 10 discounted to 8 with unit "元" gives
        // "10 元" and "8 元". With no prices both fields keep their layout text.
        if(!DensityUtils.isEmpty(album.getPrices())) {
            AlbumPrice price = album.getPrices().get(0);
            bindingView.originPrice.setText(price.getPrice() + " " + price.getPriceUnit());
            bindingView.summaryPrice.setText(price.getDiscountedPrice() + " " + price.getPriceUnit());
        }
        // The listener gets 3000 as its debounce argument. The click also disables the button
        // until a presenter or login callback turns it back on.
        bindingView.payButton.setOnClickListener(new DebouncedClickListener(3000) {
            @Override
            protected void onDebouncedClick(View v) {
                bindingView.payButton.setEnabled(false);
                startPay();
            }
        });
    }

    private void initPayPresenter() {
        payPresenter = new PayOrderPresenter(this, new PayOrderPresenter.PayCallback() {
            @Override
            public void onOrderInfo(String type, String orderInfo) {
                bindingView.payButton.setEnabled(true);
                // The key is "confirmPay_" followed by the current time in milliseconds, so each
                // order gets a new key that later events must match.
                payKey = "confirmPay_" + String.valueOf(System.currentTimeMillis());
                // CashierInfo content is inserted into the head of a small HTML page; other types
                // pass orderInfo unchanged. The two calls pass different numeric arguments to
                // WebViewActivity, along with the same key.
                if("CashierInfo".equals(type)) {
                    String html = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<!DOCTYPE html>\n<html>\n<head>\n<title>喜马拉雅支付</title>\n\t${ximalayaPayContent}\n</head>\n<body>\n</body>\n</html>"
                            .replace("${ximalayaPayContent}", orderInfo);
                    WebViewActivity.start(getActivity(), html, "支付", 257, payKey);
                }else {
                    WebViewActivity.start(getActivity(), orderInfo, "支付", 256, payKey);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                bindingView.payButton.setEnabled(true);
                ToastUtils.showToast(errorMessage);
            }

            @Override
            public void onRequestError(String errorMessage) {
                bindingView.payButton.setEnabled(true);
                ToastUtils.showToast(errorMessage);
            }
        });
    }

    private void startPay() {
        TokenManager.checkLogin(new TokenManager.LoginCallback() {
            @Override
            public void onLoginSuccess(String accessToken) {
                LogUtil2.error("PayAlbumTAG", "onLoginSuccess()", accessToken, track);
                // Only the first price entry decides the order, and get(0) is not guarded here, so
                // the album needs at least one price.
                AlbumPrice albumPrice = album.getPrices().get(0);
                // Price type 2 orders by album id. Price type 1 orders by the track's data id and
                // needs a track. Any other type only re-enables the button.
                if (albumPrice.getPriceType() == 2) {
                    payPresenter.createOrder(albumPrice.getPriceType(), albumPrice.getDiscountedPrice(),
                            String.valueOf(album.getId()), album.getAlbumTitle(), accessToken, getAccountId());
                } else if (albumPrice.getPriceType() == 1) {
                    if (track != null) {
                        payPresenter.createOrder(albumPrice.getPriceType(), albumPrice.getDiscountedPrice(),
                                String.valueOf(track.getDataId()), album.getAlbumTitle(), accessToken, getAccountId());
                    } else {
                        // With price type 1 and no track, no order is created.
                        ToastUtils.showToast("暂时无法购买");
                    }
                } else {
                    bindingView.payButton.setEnabled(true);
                }
            }

            @Override
            public void onLoginFailure() {
                // Re-enabled before opening the login screen, so the user can press pay again
                // after logging in.
                bindingView.payButton.setEnabled(true);
                NavigationHelper.create(getActivity()).startLogin();
            }
        });
    }

    private String getAccountId() {
        if(UserCache.getInstance().getAccessToken() == null)
            return null;
        return null;
    }

    /**
     * The album goes in as Serializable and the track as Parcelable, under the keys
     * onActivityCreated reads; a null track is allowed.
     */
    public static ConfirmPayFragment newInstance(Album album, Track track) {
        ConfirmPayFragment fragment = new ConfirmPayFragment();
        Bundle args = new Bundle();
        args.putSerializable("album", album);
        args.putParcelable("track", track);
        fragment.setArguments(args);
        return fragment;
    }
}

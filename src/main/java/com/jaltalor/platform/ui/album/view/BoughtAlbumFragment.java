/*
 * Album detail screen that adds a bottom buy bar and first checks whether the current user already
 * bought the album. showAlbum asks AlbumBoughtChecker, records the answer, and only then passes
 * the album to the parent's showAlbum. createPresenter reads the recorded answer, so it must run
 * after the check returns. For an album that is not bought, it labels the bar with the first price
 * and shows it. The buy button checks login and then opens ConfirmPayFragment or the login screen.
 * Payment-done and login-change events on the SDK bus set a flag, and the next onResume rebuilds
 * this fragment once.
 */
package com.jaltalor.platform.ui.album.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.holder.BuyBarHolder;
import com.jaltalor.platform.holder.ViewHolderFactory;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.AlbumPrice;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.util.DebouncedClickListener;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.paidalbum.AlbumBoughtChecker;
import com.jaltalor.platform.subscribe.TokenManager;
import com.jaltalor.rxcore.functions.Action1;

/**
 * @Description 专辑详情--已购买UI
 */
public class BoughtAlbumFragment extends AlbumDetailFragment {

    /**
     * Inflated in attachSwipe; createPresenter writes to it, so attachSwipe has to run first.
     */
    private BuyBarHolder bottomBinding;
    /**
     * Answer from the bought check; an error callback leaves it unchanged.
     */
    private boolean isPurchased = false;

    @Override
    protected View attachSwipe(View view) {
        // The root view must be a FrameLayout; any other type fails this cast.
        FrameLayout frameLayout = (FrameLayout) view;
        // Inflated without a parent, then added at full width and pinned to the bottom of the
        // frame.
        bottomBinding =
                (BuyBarHolder) ViewHolderFactory.createHolder(getActivity().getLayoutInflater(), R.layout.jaltalor_fragment_pay_album_detail_bottom_patch, null, false);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        frameLayout.addView(bottomBinding.getView(), params);

        bottomBinding.buyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // album is the inherited field; taps that come before it is set do nothing.
                if(album == null) return;
                TokenManager.checkLogin(new TokenManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String accessToken) {
                        // Passing no track makes the confirm page show and price the whole album.
                        ConfirmPayFragment fragment =
                                ConfirmPayFragment.newInstance(album, null);
                        NavigationHelper.create(getActivity()).startFragment(fragment);
                    }

                    @Override
                    public void onLoginFailure() {
                        NavigationHelper.create(getActivity()).startLogin();
                    }
                });
            }
        });
        // INVISIBLE keeps the bar's layout space while it is hidden, until createPresenter finds
        // the album not bought.
        bottomBinding.getView().setVisibility(View.INVISIBLE);
        return super.attachSwipe(frameLayout);
    }

    @Override
    public void showAlbum(final Album album) {
        final String token = UserCache.getValidToken();
        AlbumBoughtChecker checker = new AlbumBoughtChecker(this, new AlbumBoughtChecker.BoughtStatusCallback() {
            @Override
            public void onResult(boolean isBought, String token) {
                // The token given to this callback is not used; only the bought flag is kept.
                isPurchased = isBought;
                BoughtAlbumFragment.super.showAlbum(album);
            }

            @Override
            public void onError(String errorMessage) {
                // On error isPurchased keeps its earlier value, false unless a previous check
                // returned true, so the detail still shows.
                BoughtAlbumFragment.super.showAlbum(album);
            }
        });
        // Sends the cached valid token, the checker's access-token value and the album id as a
        // string.
        checker.checkAlbumBought(token, AlbumBoughtChecker.getAccessTokenValue(), String.valueOf(album.getId()));
    }

    @Override
    protected AlbumPresenter createPresenter(Album album) {
        // Subscriptions are added here, so each createPresenter call adds another pair of bus
        // subscriptions.
        initRxBus();
        // Both branches build the same presenter; only the not-bought branch sets the button text
        // and shows the bar.
        if (isPurchased) {
            return new AlbumDetailPresenter(this, recyclerView, album);
        } else {
            // For a first price of 9.9 with unit "元" the button reads "购买 - 9.9 元"; with no prices
            // it uses getPriceText's fallback.
            bottomBinding.buyButton.setText("购买 - " + getPriceText(album));
            bottomBinding.getView().setVisibility(View.VISIBLE);
            return new AlbumDetailPresenter(this, recyclerView, album);
        }
    }

    /**
     * Set by the bus events below and consumed in onResume.
     */
    private boolean needRefresh = false;

    private String getPriceText(Album album) {
        // A null or empty price list returns a fixed label instead of failing on get(0).
        if (album.getPrices() == null || album.getPrices().isEmpty()) return "无效";
        AlbumPrice price = album.getPrices().get(0);
        return price.getPrice() + " " + price.getPriceUnit();
    }

    private void initRxBus() {
        // 7: 支付完成事件
        addSubscription(SdkEventBus.getInstance().observe(7, RxEvent.class).subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxMessage) {
                LogUtil2.error("BoughtAlbumTAG initRxBus() XIMALAYA_PAY_DONE rxMessage = ", rxMessage.getObject());
                // Any payment-done event sets the flag, with no check of which payment it belongs
                // to.
                needRefresh = true;
            }
        }));
        // 1: 登录状态变化事件
        addSubscription(SdkEventBus.getInstance().observe(1, RxEvent.class).subscribe(new Action1<RxEvent>() {
            @Override
            public void call(RxEvent rxMessage) {
                LogUtil2.error("BoughtAlbumTAG initRxBus() LOGIN_STATE_CHANGE rxMessage = ", rxMessage.getCode());
                // A login-change event triggers a refresh only when its code is 1.
                if (rxMessage.getCode() == 1) {
                    needRefresh = true;
                }
            }
        }));
    }

    public void refreshFragment() {
        // Skipped when the fragment has no manager or activity.
        if(getFragmentManager() == null || getActivity() == null) return;
        LogUtil2.error("BoughtAlbumTAG", "refreshFragment()");
        // Detaching and attaching in one transaction destroys and recreates this fragment's view.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil2.error("BoughtAlbumTAG", "onResume()", needRefresh);
        if (needRefresh) {
            // The flag is cleared before refreshing, so a burst of events causes one rebuild.
            needRefresh = false;
            refreshFragment();
        }
    }

    /**
     * Stores the id, image URL and title under the "albumId", "albumImg" and "albumTitle" argument
     * keys.
     */
    public static BoughtAlbumFragment newInstance3(String albumId,
                                                  String imageUrl, String albumName) {
        BoughtAlbumFragment fragment = new BoughtAlbumFragment();
        Bundle args = new Bundle();
        args.putString("albumId", albumId);
        args.putString("albumImg", imageUrl);
        args.putString("albumTitle", albumName);
        fragment.setArguments(args);
        return fragment;
    }
}

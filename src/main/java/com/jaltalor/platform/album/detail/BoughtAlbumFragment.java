/*
 * Shows an album detail page with a bottom buy bar for albums the user has not bought yet.
 * showAlbum first asks AlbumBoughtChecker whether the album is bought and records the answer in
 * purchased before handing the album to the parent class. createPresenter reads that flag to
 * decide whether to fill in and show the buy bar that attachSwipe created hidden. Events from the
 * SDK event bus only set pendingRefresh, and onResume then rebuilds the fragment once by detaching
 * and re-attaching it.
 */
package com.jaltalor.platform.album.detail;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.holder.BuyBarHolder;
import com.jaltalor.platform.holder.ViewHolderFactory;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.AlbumPrice;
import com.jaltalor.platform.paidalbum.AlbumBoughtChecker;
import com.jaltalor.platform.subscribe.TokenManager;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.ui.album.view.ConfirmPayFragment;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.util.DebouncedClickListener;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.rxcore.functions.Action1;

public class BoughtAlbumFragment extends AlbumDetailFragment2{
    /**
     * Created in attachSwipe, so createPresenter depends on attachSwipe having run first.
     */
    private BuyBarHolder binding;
    private boolean purchased  = false;
    /**
     * Set by the event bus subscriptions and cleared in onResume, so several events before one
     * resume cause only one refresh.
     */
    private boolean pendingRefresh = false;//是否有待刷新命令

    @Override
    protected View attachSwipe(View child) {
        FrameLayout container = (FrameLayout) child;

        // The buy bar is inflated without a parent and then added to the container at the bottom,
        // so it overlays the bottom edge of the content.
        binding = (BuyBarHolder) ViewHolderFactory.createHolder(getActivity().getLayoutInflater(), R.layout.jaltalor_fragment_pay_album_detail_bottom_patch, null, false);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        container.addView(binding.getView(), params2);
        binding.buyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View v) {
                // 确认支付
                if(BoughtAlbumFragment.this.album == null){
                    return;
                }
                // If the user is logged in, the pay confirmation page opens for the current album;
                // otherwise the login page opens.
                TokenManager.checkLogin(new TokenManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String accessToken) {
                        ConfirmPayFragment fragment = ConfirmPayFragment.newInstance(BoughtAlbumFragment.this.album,
                                null);
                        NavigationHelper.create(getActivity()).startFragment(fragment);
                    }

                    @Override
                    public void onLoginFailure() {
                        NavigationHelper.create(getActivity()).startLogin();
                    }
                });
            }
        });
        // INVISIBLE rather than GONE, and it stays hidden until createPresenter finds the album
        // not purchased.
        binding.getView().setVisibility(View.INVISIBLE);
        // The container with the bar added is what the parent wraps, so the bar moves with the
        // swipe layout.
        return super.attachSwipe(container);
    }



    @Override
    public void showAlbum(final Album album) {
        // The parent's showAlbum runs in both callbacks, so the page is shown whether the check
        // succeeds or fails.
        new AlbumBoughtChecker(this, new AlbumBoughtChecker.BoughtStatusCallback() {
                    @Override
                    public void onResult(boolean isBought, String text) {
                        BoughtAlbumFragment.this.purchased = isBought;
                        BoughtAlbumFragment.super.showAlbum(album);
                    }

                    @Override
                    public void onError(String msg) {
                        // On error, purchased keeps its previous value, which is false unless an
                        // earlier check set it.
                        BoughtAlbumFragment.super.showAlbum(album);
                    }
                }).checkAlbumBought(UserCache.getValidToken(),
                AlbumBoughtChecker.getAccessTokenValue(), String.valueOf(album.getId()));
    }

    @Override
    protected AlbumDetailPresenter createPresenter(Album album) {
        // Each presenter creation adds the two event bus subscriptions.
        initRxBus();
        // Both branches build the same presenter; the only difference is that an unpurchased album
        // also gets the visible buy bar.
        if (purchased) {
            return new AlbumDetailPresenterImpl(this, detailView, album);
        }
        // An example label is "购买 - 9.9 元". This uses only the first price entry, with the same
        // "price unit" form that getPriceText returns.
        binding.buyButton.setText("购买 - " + getPriceText(album));
        binding.getView().setVisibility(View.VISIBLE);
        return new AlbumDetailPresenterImpl(this, detailView, album);
    }

    private String getPriceText(Album album) {
        // A null or empty price list gives the fallback text, and entries after the first are
        // ignored.
        if(album.getPrices() != null && !album.getPrices().isEmpty()){
            AlbumPrice price = album.getPrices().get(0);
            return price.getPrice() + " " + price.getPriceUnit();
        }
        return "无效";
    }

    private void initRxBus() {
        //重新支付完成
        addSubscription(SdkEventBus.getInstance()
                .observe(7, RxEvent.class)
                .subscribe(new Action1<RxEvent>() {
                    @Override
                    public void call(RxEvent rxEvent) {
                        LogUtil2.error("BoughtAlbumTAG initRxBus() XIMALAYA_PAY_DONE rxMessage = ", rxEvent.getObject());
                        // Only marks the page as stale, because the refresh has to wait until the
                        // fragment is resumed.
                        pendingRefresh = true;
                    }
                }));

        //用户登录成功后再重新刷新界面数据
        addSubscription(SdkEventBus.getInstance()
                .observe(1, RxEvent.class)
                .subscribe(new Action1<RxEvent>() {
                    @Override
                    public void call(RxEvent rxEvent) {
                        LogUtil2.error("BoughtAlbumTAG initRxBus() LOGIN_STATE_CHANGE rxMessage = ", rxEvent.getCode());
                        // Only code 1 on this channel triggers a refresh; other codes are logged
                        // and ignored.
                        if (rxEvent.getCode() == 1) {
                            pendingRefresh = true;
                        }
                    }
                }));
    }


    /**
     * 重新刷新当前Fragment
     */
    public void refreshFragment() {
        // Returns without doing anything when the fragment is not attached, because the
        // transaction needs both a manager and an activity.
        if (getFragmentManager() == null || getActivity() == null) {
            return;
        }
        LogUtil2.error("BoughtAlbumTAG", "refreshFragment()");
        // Detaching and re-attaching in one transaction destroys and recreates the view, which
        // runs the album loading again.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 1.重新支付完成后，需要刷新本页面
        LogUtil2.error("BoughtAlbumTAG", "onResume()", pendingRefresh);
        if (pendingRefresh) {
            // The flag is cleared before refreshing, so a resume caused by the re-attach does not
            // trigger another refresh unless a new event has arrived.
            pendingRefresh = false;
            refreshFragment();
        }
    }

    /**
     * This class never reads these three argument keys itself.
     */
    public static BoughtAlbumFragment newInstance2(String albumId, String albumImg, String albumTitle) {
        BoughtAlbumFragment fragment = new BoughtAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("albumImg", albumImg);
        bundle.putString("albumTitle", albumTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

}

/*
 * Album detail screen: it loads the album and its tracks through AlbumBrowsePresenter in pages,
 * fills the header from the album data, and lists the tracks in an AlbumTrackAdapter whose rows
 * call back into isPlaying. isPlaying both reports and drives playback on the shared
 * LocalAudioPlayer, and compares a tag built from this album with the player's current tag to see
 * whether this album is already loaded. onActivityCreated creates the presenter and the
 * LocalPlaybackMonitor before the adapter, because the adapter is bound to both. onDestroyView
 * drops the monitor's listener and onDestroy stops the player.
 */
package com.jaltalor.platform.flavor.wifi.album.detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.album.tracklist.AlbumTrackAdapter;
import com.jaltalor.platform.album.tracklist.PlayingChecker;
import com.jaltalor.platform.pushaudio.AlbumAudioPusher;
import com.jaltalor.platform.holder.AlbumDetailPushHolder;
import com.jaltalor.platform.http.bean.xmlyres.AlbumDetail;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.http.helper.PageStatistics;
import com.jaltalor.platform.album.AlbumBrowsePresenter;
import com.jaltalor.platform.album.AlbumBrowseView;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.ui.channel.HeaderFragment;
import com.jaltalor.platform.ui.album.AlbumIntroFragment;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.FormatUtil;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.PlayableConverter;
import com.jaltalor.platform.mapper.XmlyTrackMapper;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 功能描述：专辑详情Fragment
 */
public class AlbumDetailFragment extends HeaderFragment<AlbumDetailPushHolder> implements PlayingChecker, AlbumBrowseView {

    /**
     * Created in initRecyclerView; its loaded items are the source for play lists and pushes, so
     * both cover only the pages loaded so far.
     */
    private AlbumTrackAdapter trackAdapter;
    /**
     * Null until the presenter delivers a page through showAlbums; until then isPlaying returns
     * false and the intro click does nothing.
     */
    private Album album;
    private AlbumBrowsePresenter presenter;
    private LocalPlaybackMonitor downloadHelper;
    /**
     * The URL last passed to loadHeadBackground; it is used to skip repeat loads and to decide
     * whether the blurred header still has to be drawn.
     */
    private String headerImageUrl = null;// 专辑图片
    private AlbumAudioPusher queueHelper;

    /**
     * 内容布局
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_flavor_wifi_fragment_album_detail_header;
    }

    /**
     * 返回专辑图片地址（无专辑数据时取传入的参数）
     */
    @Override
    protected String getHeaderImageUrl() {
        // Once album data exists its large cover takes priority over the albumImg argument, so
        // this returns different URLs before and after renderAlbum.
        if (album != null) {
            return album.getCoverUrlLarge();
        }
        // Without album data it falls back to the image URL given to newInstance, or null if none
        // was given.
        String str = getArguments().getString("albumImg");
        if (str != null) {
            return str;
        }
        return null;
    }

    /**
     * 获取头布局中的ImageView
     */
    @Override
    protected ImageView getHeaderImageView() {
        return contentBinding.headerBg;
    }

    /**
     * 程序状态的回调。
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String albumIdStr = getArguments().getString("albumId");
        // The presenter must exist before initRecyclerView, which hands it to the adapter and uses
        // it in the loading listener.
        presenter = new AlbumBrowsePresenter(this, this);
        presenter.setCategoryId(albumIdStr);
        downloadHelper = new LocalPlaybackMonitor(albumIdStr, (byte) 1);
        // The adapter must exist before loadAlbums, since showAlbums, appendAlbums and showError
        // all use it.
        initRecyclerView(albumIdStr);// 初始化列表
        presenter.loadAlbums();// 加载列表数据
        // album is still null here, so the header uses the albumImg argument; renderAlbum later
        // loads the album's own images.
        loadHeader();// 加载头布局
        fitStatusBar();// 图片布局下移状态栏高度
        bindSortToggle(contentBinding.order);// 排序切换，默认正序

        com.jaltalor.platform.ui.channel.album.AlbumDetailFragment.attachSubscribeButton(albumIdStr, headerBinding.titleBar, getActivity(), this);

        // 全部加入，推送
        contentBinding.pushAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 asks the pusher for all loaded tracks rather than a single one.
                showPlayMenu(-1);
            }
        });

        // 隐藏主播和简介。（有数据了，再显示）
        contentBinding.announcer.setVisibility(View.INVISIBLE);
        contentBinding.briefIntro.setVisibility(View.INVISIBLE);
        contentBinding.briefIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (album == null) {
                    return;
                }
                String announcer = album.getAnnouncer() == null ? null : album.getAnnouncer().getNickname();
                com.jaltalor.platform.ui.album.AlbumIntroFragment.IntroContent content
                        = new com.jaltalor.platform.ui.album.AlbumIntroFragment.IntroContent(album.getAlbumTitle(), announcer, album.getCoverUrlMiddle(), album.getCoverUrlLarge(), album.getAlbumIntro());
                NavigationHelper.create(getActivity()).startFragment(AlbumIntroFragment.newInstance(content));
            }
        });
        initRxBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Fragment销毁时
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the playback monitor's listener along with the view; the player keeps running
        // until onDestroy stops it.
        downloadHelper.unregisterListener();
    }

    @Override
    public void onDestroy() {
        // Stops the shared player before the base teardown, so audio started from this screen does
        // not continue after it is gone.
        LocalAudioPlayer.stopStatic();
        super.onDestroy();
    }

    @Override
    protected View attachSwipe(View contentBinding) {
        return createSwipeLayout(contentBinding);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page timer runs only while the fragment is started; onStop stops the timer under the
        // same key.
        PageStatistics.getPageTimer("4").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistics.getPageTimer("4").stop();
    }

    /**
     * 有下载添加时刷新列表
     */
    private void initRxBus() {

        // Each RxEvent observed under this key clears the adapter's cache and redraws every row;
        // the subscription is handed to addSubscription.
        addSubscription(SdkEventBus.getInstance().observe(2, RxEvent.class)
                .subscribe(new Action1<RxEvent>() {

                    @Override
                    public void call(RxEvent rxEvent) {
                        LogUtil2.error("AlbumDetailFragment initRxBus() DOWNLOAD_ADD ");
                        if (trackAdapter != null) {
                            trackAdapter.clearCache();
                            trackAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }


    /**
     * 加载头布局
     */
    private void loadHeader() {
        String headUrl = getHeaderImageUrl();
        if (!TextUtils.isEmpty(headUrl)) {
            loadHeadBackground(headUrl);
        }
    }

    /**
     * 初始化列表
     * @param albumIdStr 专辑ID
     */
    private void initRecyclerView(String albumIdStr) {
        trackAdapter = new AlbumTrackAdapter(getContext(), albumIdStr, this);

        downloadHelper.bind(trackAdapter);
        trackAdapter.setPresenter(presenter);

        recyclerView.setAdapter(trackAdapter);
        // Only load-more is enabled; onRefresh resets to page 1 and reloads if a refresh is ever
        // triggered.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.setPage(1);
                presenter.loadAlbums();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });

        // 单一的点击事件
        trackAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View convertView, Track response) {
                // A row tap plays that row through isPlaying only for the side effect; the
                // returned flag is ignored.
                isPlaying(position);
            }
        });
        // 子类点击事件的对接
        trackAdapter.setItemListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                // Only the push button's child clicks are handled here; the play button is handled
                // inside the row view.
                if (view.getId() == R.id.iv_push) {
                    showPlayMenu(position);
                }
            }
        });
    }

    @Override
    public boolean isPlaying(int position) {
        // Before the first page there is no album to build a play list from, so nothing plays and
        // false is returned.
        if (album == null) {
            return false;
        }
        downloadHelper.activate();

        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        // The tag built from this album tells whether the player already holds this album's list.
        PlayerExtra extra = new PlayerExtra(album, String.valueOf(album.getId()), (byte) 1);
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentTag())) {
            // Same album and same track: nothing changes and the answer is whether the player is
            // unpaused. Example: track 3 is current but paused, so a tap on row 3 returns false
            // and the row shows try-listen.
            if (player.getCurrentIndex() == position) {
                return !player.isPaused();
            }
            // Same album, different track: the list is rebuilt from the tracks loaded now, which
            // picks up pages added since, and the player jumps to the tapped index.
            player.play(getPlayables(), extra);
            player.skipTo(position);
        } else {
            // Another album or nothing loaded: the player switches to this album's list and skips
            // to the position.
            player.play(getPlayables(), extra);
            player.skipTo(position);
        }
        return true;
    }

    /**
     * 推送声音（-1 为全部）
     */
    public void showPlayMenu(int position) {
        if (queueHelper == null) {
            queueHelper = new AlbumAudioPusher();
        }
        // Passes the album, every loaded track and the position, where -1 stands for all tracks.
        queueHelper.pushAlbum(album, trackAdapter.getItems(), position);
    }

    /**
     * 添加正序/倒序切换
     */
    private void bindSortToggle(final TextView order) {

        final Drawable daoxu = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable shunxu = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isDescending = !presenter.isDescending();
                presenter.setDescending(isDescending);
                // Reloads from page 1 with the new order; the icon changes
                // without waiting for the result.
                presenter.loadAlbums();
                order.setCompoundDrawables(isDescending ? daoxu : shunxu, null, null, null);
            }
        });
        // The toggle starts with the ascending icon; each tap flips the presenter's flag and picks
        // the icon from the new value.
        order.setCompoundDrawables(shunxu, null, null, null);
    }

    private List<Playable> getPlayables() {
        // Converts only the adapter's loaded tracks, using the album's middle cover; album must be
        // non-null, which isPlaying checks before calling.
        return PlayableConverter.toPlayables(new XmlyTrackMapper(album.getCoverUrlMiddle()), trackAdapter.getItems());
    }

    @Override
    public void hideLoading() {
        showLoading();
    }

    @Override
    public void showAlbums(AlbumDetail detail) {
        // renderAlbum runs first so album is set before the list is replaced; the list is cleared
        // rather than added to because this result starts a fresh load, for example after a sort
        // change.
        renderAlbum(detail);
        trackAdapter.clear();
        trackAdapter.addAll(detail.getTracks());
        trackAdapter.notifyDataSetChanged();
        recyclerView.onLoadFinished();
    }

    @Override
    public void appendAlbums(AlbumDetail detail) {
        // A later page goes after the existing tracks; the header is not rendered again.
        recyclerView.onLoadFinished();
        trackAdapter.addAll(detail.getTracks());
        trackAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoMore() {
        recyclerView.setNoMoreData();
    }

    @Override
    public void showError(String info) {
        recyclerView.onLoadFinished();
        // The full error view appears only when nothing is loaded; a failed later page keeps the
        // tracks already shown.
        if (trackAdapter.getItems().isEmpty()) {
            showError3(info);
        }
    }

    /**
     * 将数据显示在UI上
     */
    public void renderAlbum(AlbumDetail albumDetail) {

        // The album is stored before the header is loaded so getHeaderImageUrl returns its large cover
        // rather than the argument.
        Album result = new com.jaltalor.platform.ui.channel.album.AlbumDetailFragment.AlbumConverter().toAlbum(albumDetail);
        this.album = result;
        showLoading();
        loadHeaderImage(getHeaderImageUrl(), getHeaderImageView());
        contentBinding.title.setText(result.getAlbumTitle());// 设置标题
        contentBinding.announcer.setVisibility(View.VISIBLE);
        // A missing announcer leaves the text empty, as in the intro click handler.
        contentBinding.announcer.setText(result.getAnnouncer() == null ? null : result.getAnnouncer().getNickname());// 设置主播
        contentBinding.episodeCount.setText(String.format("（共%d首）", result.getIncludeTrackCount()));// 设置声音数量
        contentBinding.playCount.setText(String.format("播放量 %s", FormatUtil.formatCount(result.getPlayCount())));// 设置播放量
        // An empty or missing intro keeps the intro line hidden, so there is nothing to tap that
        // would open the intro page.
        if (TextUtils.isEmpty(result.getAlbumIntro())) {// 设置简介
            contentBinding.briefIntro.setVisibility(View.INVISIBLE);
        } else {
            contentBinding.briefIntro.setVisibility(View.VISIBLE);
            contentBinding.briefIntro.setText(result.getAlbumIntro());
        }
        // 头布局的专辑名称
        headerBinding.titleBar.setTitle(result.getAlbumTitle());
        headerBinding.titleBar.setTitleAlpha(0);
        // Replaces the round cover with the middle cover; the blurred header is redrawn only if no
        // URL had been stored before.
        loadHeadBackground(result.getCoverUrlMiddle());// 设置专辑图片
    }

    /**
     * 图片布局顶部留出状态栏高度
     */
    public void fitStatusBar() {
        ((ViewGroup.MarginLayoutParams) contentBinding.imageLayout.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    /**
     * 加载专辑图片
     * @param url 图片地址
     */
    private void loadHeadBackground(String url) {
        // Repeating the last URL does nothing, so an image already loaded from the argument is not
        // loaded again when the same URL comes back.
        if (headerImageUrl != null && headerImageUrl.equals(url)) {
            LogUtil2.debug("AlbumDetailFragment", "setHeadBg() is equal.", url);
            return;
        }
        AlbumImageLoader.loadRoundImage(contentBinding.cover, url, R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        // The blurred header is drawn only while no URL has been stored. Example: argument URL A
        // draws the cover and the blur; renderAlbum's URL B then replaces only the cover.
        if (TextUtils.isEmpty(headerImageUrl)) {
            ImageLoader.with(getActivity())
                    .load(url).error(R.drawable.jaltalor_bg_album_detail_head_default)
                    .placeholder(R.drawable.jaltalor_bg_album_detail_head_default)
                    .bitmapTransform(AlbumImageLoader.blurTransformation())
                    .into(contentBinding.headerBg);
        }
        headerImageUrl = url;
    }

    /**
     * 专辑id和专辑图片
     */
    public static AlbumDetailFragment newInstance(String albumId, String albumImg) {
        // The keys written here are the ones onActivityCreated and getHeaderImageUrl read back.
        AlbumDetailFragment f = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putString("albumId", albumId);// 专辑id
        args.putString("albumImg", albumImg);// 专辑图片
        f.setArguments(args);
        return f;
    }

}

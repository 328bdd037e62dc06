/*
 * Shows one album: a header with its cover, blurred background, title, announcer, play count and
 * intro, above a paged list of its tracks. onActivityCreated wires an AlbumBrowsePresenter to this
 * fragment, and results arrive through showAlbums, appendAlbums, showNoMore and showError. Each
 * full result sets the album field through renderAlbum, and the track and intro click handlers
 * check that field before acting. Tapping a track plays the loaded list, and tapping its download
 * icon queues it with DownloadManager. A static subscribe button in the title bar is rebound
 * whenever a bus event reports a change.
 */
package com.jaltalor.platform.ui.album;

import android.app.Activity;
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
import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.holder.AlbumDetailHolder;
import com.jaltalor.platform.http.bean.xmlyres.AlbumDetail;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.Announcer;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.http.helper.PageStatistics;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.album.AlbumBrowsePresenter;
import com.jaltalor.platform.album.AlbumBrowseView;
import com.jaltalor.platform.subscribe.SubscribeCallback;
import com.jaltalor.platform.subscribe.SubscribePresenter;
import com.jaltalor.platform.subscribe.TokenManager;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.ui.adapter.TrackAdapter;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.channel.HeaderFragment;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.FormatUtil;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.mapper.XmlyTrackMapper;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 专辑详情.
 */
public class AlbumDetailFragment extends HeaderFragment<AlbumDetailHolder> implements AlbumBrowseView {

    private AlbumBrowsePresenter presenter;
    private TrackAdapter trackAdapter;
    /**
     * Built from the last AlbumDetail by AlbumConverter. It is null until renderAlbum runs, and
     * track clicks, intro clicks and getHeaderImageUrl all branch on that.
     */
    private Album album;
    /**
     * Created per album id in onActivityCreated, bound to the track adapter, activated when a
     * track is played, and released in onDestroyView.
     */
    private LocalPlaybackMonitor downloadWatcher;
    /**
     * The last image URL passed to loadHeadImage. It is null until the first load and is used to
     * skip repeated URLs and to draw the blurred background only once.
     */
    private String headUrl = null;

    /**
     *
     * @param albumId the albumId to load the selected tracks.
     * @param imageUrl the img before load the actual albumDetailImage,
     */
    public static AlbumDetailFragment newInstance(String albumId, String imageUrl) {
        // albumId is read back in onActivityCreated, and albumImg in getHeaderImageUrl until the
        // album loads.
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putString("albumId", albumId);
        args.putString("albumImg", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_album_detail_header;
    }

    @Override
    protected String getHeaderImageUrl() {
        // The album's large cover once loaded, otherwise the image passed in newInstance,
        // otherwise null.
        if (null != album)
            return album.getCoverUrlLarge();
        String albumImg = getArguments().getString("albumImg");
        if (null != albumImg)
            return albumImg;
        return null;
    }

    @Override
    protected ImageView getHeaderImageView() {
        return contentBinding.headerBg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String albumId = getArguments().getString("albumId");
        // The presenter and downloadWatcher must exist before initTrackList, which hands the
        // presenter to the adapter as its order item and binds the watcher to the adapter.
        presenter = new AlbumBrowsePresenter(this, this);
        presenter.setCategoryId(albumId);
        downloadWatcher = new LocalPlaybackMonitor(albumId, (byte) 1);

        initTrackList(albumId);
        // The track load is requested before the header is drawn. While album is still null,
        // loadHeadBackground uses the image passed to newInstance, if there is one.
        presenter.loadAlbums();
        loadHeadBackground();
        fitStatusBar();

        bindOrderToggle(contentBinding.order);
        attachSubscribeButton(albumId, headerBinding.titleView, getActivity(), this);
        // Announcer and intro stay invisible until renderAlbum fills them, so no empty fields show
        // while the first page loads.
        contentBinding.announcer.setVisibility(View.INVISIBLE);
        contentBinding.briefIntro.setVisibility(View.INVISIBLE);
        contentBinding.briefIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == album)
                    return;
                // A missing announcer gives a null host, which AlbumIntroFragment treats as no
                // author line. The middle cover becomes the poster and the large cover its blurred
                // background.
                String host = album.getAnnouncer() == null ? null : album.getAnnouncer().getNickname();
                AlbumIntroFragment.IntroContent introContent = new AlbumIntroFragment.IntroContent(album.getAlbumTitle(), host, album.getCoverUrlMiddle(), album.getCoverUrlLarge(), album.getAlbumIntro());
                NavigationHelper.create(getActivity()).startFragment(AlbumIntroFragment.newInstance(introContent));
            }
        });

        initRxBus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        downloadWatcher.unregisterListener();
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started here and stopped in onStop, so the timer pairs each started period of the page.
        PageStatistics.getPageTimer("4").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistics.getPageTimer("4").stop();
    }


    private void initRxBus() {
        // Any event on bus channel 2 drops the adapter's cached state and redraws every row. The
        // null check covers an event that arrives before initTrackList has run.
        addSubscription(SdkEventBus.getInstance().observe(2, RxEvent.class).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleEvent((RxEvent) o);
            }

            public void handleEvent(RxEvent event) {
                LogUtil2.error("AlbumDetailFragment initRxBus() DOWNLOAD_ADD ");
                if (null != trackAdapter) {
                    trackAdapter.clearCache();
                    trackAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    private void loadHeadBackground() {
        // Only a non-empty URL is loaded, so without an argument image the header keeps its
        // defaults until renderAlbum supplies the covers.
        String albumImg = getHeaderImageUrl();
        if (!TextUtils.isEmpty(albumImg))
            loadHeadImage(albumImg);
    }

    private void initTrackList(String albumId) {
        trackAdapter = new TrackAdapter(getContext(), albumId);
        downloadWatcher.bind(trackAdapter);
        trackAdapter.setOrderItem(presenter);
        recyclerView.setAdapter(trackAdapter);
        // Pull-to-refresh is off and loading more is on. onLoadMore asks the presenter for the
        // next page.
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
        trackAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View v, Track track) {
                // Taps before the first album result are ignored, because both the play list and
                // PlayerExtra need the loaded album.
                if (null == album) return;
                downloadWatcher.activate();
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                // The player gets every track currently in the adapter, then the tapped position
                // goes to seekTo. Tracks not yet paged in are therefore not in the play list.
                player.play(buildPlayList(), new PlayerExtra(album, String.valueOf(album.getId()), (byte) 1));

                player.seekTo(position);

                NavigationHelper.startMusicPlayer(getActivity());
            }
        });
        trackAdapter.setItemListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(View child, int position) {
                if (child.getId() == R.id.iv_download) {
                    Track track = (Track) child.getTag();
                    if (track == null) return;
                    // The icon's tag holds its Track, which is converted with the album's middle
                    // cover. A track the adapter already marks for the same album id and track id
                    // is skipped.
                    Playable playable = new XmlyTrackMapper(album.getCoverUrlMiddle()).convert(track);
                    if (trackAdapter.isSubscribed(playable.getAlbum().getId(), playable.getId())) {
                        return;
                    }
                    // Only when DownloadManager accepts the track is it marked, the rows redrawn
                    // and the toast shown. A refusal changes nothing on screen.
                    if (DownloadManager.getInstance().download(playable, album)) {
                        trackAdapter.markSubscribed(playable.getId());
                        trackAdapter.notifyDataSetChanged();
                        ToastUtils.showToastRes(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });
    }

    private void bindOrderToggle(final TextView view) {
        // The view starts in the ascending state.
        final Drawable drawableDesc = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
        final Drawable drawableAsc = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new direction is the opposite of presenter.isPlaying(). The list reloads in
                // that order and the icon switches to the descending or ascending drawable to
                // match.
                boolean isDesc = !presenter.isPlaying();
                presenter.setDescending(isDesc);
                presenter.loadAlbums();
                view.setCompoundDrawables(isDesc ? drawableDesc : drawableAsc, null, null, null);
            }
        });
        view.setCompoundDrawables(drawableAsc, null, null, null);
    }

    private List<Playable> buildPlayList() {
        // Converts every track currently in the adapter with a mapper built from the album's
        // middle cover. Its only caller checks that album is non-null first.
        return com.jaltalor.platform.util.AlbumConverter.convertList(new XmlyTrackMapper(album.getCoverUrlMiddle()), trackAdapter.getItems());
    }

    /**
     * 设置专辑控制条的用户的订阅状态及绑定点击事件
     *
     * @param albumId 专辑 id
     * @param title   控制条
     */
    public static void attachSubscribeButton(final String albumId, final CommonTitleView title,
                                             final Activity activity, final SubscriptionEnable enable) {
        // Without an album id, no button is added at all.
        if (null == albumId) return;
        //inflate view
        final View button = LayoutInflater.from(activity).inflate(R.layout.jaltalor_patch_album_detail_subscribe, null);
        // Inflated with no parent, then added to the right side of the title bar before it is
        // bound.
        final TextView subscribeButton = (TextView) button.findViewById(R.id.btn_subscription);
        title.addRightView(button);
        //默认未订阅
        bindSubscribeButton(albumId, subscribeButton, enable, activity);
        // Whenever bus channel 1 delivers an event with code 1, the button is bound again: a new
        // SubscribePresenter rechecks the state and a new click listener replaces the old one.
        enable.addSubscription(SdkEventBus.getInstance().observe(1, RxEvent.class)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleEvent((RxEvent) o);
                    }

                    public void handleEvent(RxEvent event) {
                        if (event.getCode() == 1) {
                            bindSubscribeButton(albumId, subscribeButton, enable, activity);
                        }
                    }
                }));
    }

    @Override
    public void hideLoading() {
        showContentLayout();
    }

    @Override
    public void showAlbums(AlbumDetail albumDetail) {
        // The header is redrawn from this result before the track rows are replaced, so album is
        // already set by the time any row can be tapped.
        renderAlbum(albumDetail);
        trackAdapter.clear();
        trackAdapter.addAll(albumDetail.getTracks());
        trackAdapter.notifyDataSetChanged();
        recyclerView.onLoadFinished();
    }

    @Override
    public void appendAlbums(AlbumDetail albumDetail) {
        recyclerView.onLoadFinished();
        trackAdapter.addAll(albumDetail.getTracks());
        trackAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoMore() {
        recyclerView.setNoMoreData();
    }

    @Override
    public void showError(String error) {
        recyclerView.onLoadFinished();
        // The error layout replaces the screen only when no tracks are listed. Otherwise the
        // loaded tracks stay and only the load-more state ends.
        if (trackAdapter.getItems().isEmpty()) {
            showErrorLayout(error);
        }
    }

    public void renderAlbum(AlbumDetail albumDetail) {
        // The converter always creates an Announcer, so getAnnouncer() below is non-null even when
        // the artist is missing, though the nickname itself may be null.
        Album album = new AlbumConverter().convert(albumDetail);
        this.album = album;
        showContentLayout();
        // getHeaderImageUrl now returns the loaded album's large cover, because this.album was just set.
        bindHeader(getHeaderImageUrl(), getHeaderImageView());
        // bindHeader gets the large cover and loadHeadImage gets the middle one. loadHeadImage
        // skips a URL it has already shown, and once a header image has been loaded it updates
        // only the cover view.
        loadHeadImage(album.getCoverUrlMiddle());
        contentBinding.title.setText(album.getAlbumTitle());
        contentBinding.announcer.setVisibility(View.VISIBLE);
        contentBinding.announcer.setText(album.getAnnouncer().getNickname());
        contentBinding.episodeCount.setText(String.format("（共%d首）", album.getIncludeTrackCount()));
        // The raw play count is shortened by FormatUtil.formatCount before it goes into the label.
        contentBinding.playCount.setText(String.format("播放量 %s", FormatUtil.formatCount(album.getPlayCount())));
        if (TextUtils.isEmpty(album.getAlbumIntro())) {
            contentBinding.briefIntro.setVisibility(View.INVISIBLE);
        } else {
            contentBinding.briefIntro.setVisibility(View.VISIBLE);
            contentBinding.briefIntro.setText(album.getAlbumIntro());
        }
        headerBinding.titleView.setTitle(album.getAlbumTitle());
        // The title bar receives the album name but starts fully transparent.
        headerBinding.titleView.setTitleAlpha(0);
    }

    public void fitStatusBar() {
        // Pushes the image layout down by the status bar height through its top margin; the other
        // margins are set to 0.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentBinding.imageLayout.getLayoutParams();
        lp.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    /**
     * 设置专辑控制条的用户的订阅状态及绑定点击事件
     *
     * @param albumId         专辑 id
     * @param subscribeButton 按钮
     */
    public static void bindSubscribeButton(final String albumId, final TextView subscribeButton,
                                           final SubscriptionEnable enable, final Activity activity) {
        final Drawable drawableSubscribe = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribe);
        final Drawable drawableHasSubscribe = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_ic_subscribed);
        // The tag holds the subscribed state as a Boolean. It starts false and becomes true only
        // through onHasSubscribe or a successful change.
        subscribeButton.setTag(false);
        final SubscribePresenter presenter = new SubscribePresenter(enable, new SubscribeCallback() {
            @Override
            public void onSubscribeSuccess(boolean status, Object tag) {
                ToastUtils.showToast(status ? "已订阅" : "已取消订阅");
                subscribeButton.setTag(status);
                subscribeButton.setText(status ? "已订" : "订阅");
                subscribeButton.setCompoundDrawables(status ? drawableHasSubscribe : drawableSubscribe, null, null, null);
            }

            @Override
            public void onHasSubscribe() {
                subscribeButton.setTag(true);
                subscribeButton.setText("已订");
                subscribeButton.setCompoundDrawables(drawableHasSubscribe, null, null, null);
            }

            @Override
            public void onSubscribeFailure(boolean status, Object tag) {
                // The click handler has already switched the text and icon, so a failure switches
                // them back to match the unchanged tag. For example, a failed subscribe (status
                // true) returns to 订阅 with the plain icon.
                ToastUtils.showToast(status ? "订阅失败" : "取消订阅失败");
                subscribeButton.setText(status ? "订阅" : "已订");
                subscribeButton.setCompoundDrawables(status ? drawableSubscribe : drawableHasSubscribe, null, null, null);
            }

            @Override
            public void onSubscribeFailure(String error) {

            }
        });
        // Asks for the current state; onHasSubscribe marks the button as subscribed if it is.
        presenter.checkHasSubscribe(albumId);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the subscription needs a login. With a token, the tag decides between
                // remove and add, and the button switches at once, before the presenter reports.
                // Without a token, the login screen opens.
                TokenManager.checkLogin(new TokenManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String token) {
                        Object tag = subscribeButton.getTag();
                        if (tag != null && (boolean) tag) {
                            presenter.removeSubscribe(albumId, null);
                            subscribeButton.setText("订阅");
                            subscribeButton.setCompoundDrawables(drawableSubscribe, null, null, null);
                        } else {
                            presenter.addSubscribe(albumId, null);
                            subscribeButton.setText("已订");
                            subscribeButton.setCompoundDrawables(drawableHasSubscribe, null, null, null);
                        }
                    }

                    @Override
                    public void onLoginFailure() {
                        NavigationHelper.create(activity).startLogin();
                    }
                });
            }
        });
    }

    private void loadHeadImage(String albumImg) {
        // A URL equal to the last one loaded is ignored. Example: argument image a loads the cover
        // and the blurred background and sets headUrl to a. A later middle cover b then loads only
        // the cover, because headUrl is no longer empty, and headUrl becomes b.
        if (null != headUrl && headUrl.equals(albumImg)) {
            LogUtil2.debug("AlbumDetailFragment", "setHeadBg() is equal.", albumImg);
            return;
        }
        AlbumImageLoader.loadCover(contentBinding.cover, albumImg, R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        if (TextUtils.isEmpty(headUrl))
            ImageLoader.with(getActivity()).load(albumImg).error(R.drawable.jaltalor_bg_album_detail_head_default)
                    .placeholder(R.drawable.jaltalor_bg_album_detail_head_default).bitmapTransform(AlbumImageLoader.blurTransformation()).into(contentBinding.headerBg);
        headUrl = albumImg;
    }

    @Override
    public boolean check() {
        return false;
    }

    /**
     * Copies the id, title, intro, track total, play count and all four cover sizes from an
     * AlbumDetail. It wraps the artist name in a new Announcer, so the result always has an
     * announcer.
     */
    public static class AlbumConverter implements Converter<AlbumDetail, Album> {
        @Override
        public Album convert(AlbumDetail detail) {
            Album album = new Album();
            album.setId(detail.getAlbumId());
            album.setAlbumTitle(detail.getAlbumTitle());
            album.setAlbumIntro(detail.getAlbumIntro());
            album.setTrackCount(detail.getTotalCount());
            album.setPlayCount(detail.getPlayCount());
            Announcer announcer = new Announcer();
            announcer.setNickname(detail.getArtist());
            album.setAnnouncer(announcer);

            album.setCoverUrlLarge(detail.getCoverUrlLarge());
            album.setCoverUrl(detail.getCoverUrl());
            album.setCoverUrlMiddle(detail.getCoverUrlMiddle());
            album.setCoverUrlSmall(detail.getCoverUrlSmall());
            return album;
        }
    }
}

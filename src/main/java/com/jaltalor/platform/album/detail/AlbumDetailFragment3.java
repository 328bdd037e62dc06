/*
 * Shows one album's header and its paged track list, and lets the user play tracks or push them
 * through AlbumEntityPusher. AlbumAudioPresenter loads the data and calls back into the
 * AlbumAudioView methods: showAlbumHeader fills the header, showAudios and appendAudios fill the
 * list, and showNoMore and showLoadError end loading. onActivityCreated must create the presenter
 * and trackPager before initRecyclerView, because that method wires both into the adapter. The
 * album field is set only by bindAlbum, and the intro click, header image and isPlaying all depend
 * on it. Tapping a row goes through isPlaying, which either toggles the current track or hands the
 * whole loaded list to LocalAudioPlayer.
 */
package com.jaltalor.platform.album.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.album.tracklist.PlayingChecker;
import com.jaltalor.platform.album.tracklist.item.TrackItemView;
import com.jaltalor.platform.pushaudio.AlbumEntityPusher;
import com.jaltalor.platform.holder.AlbumDetailPushHolder;
import com.jaltalor.platform.http.bean.response.album.AlbumDetailResponse;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.Announcer;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.http.helper.PageStatistics;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.album.AlbumAudioPresenter;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.channel.HeaderFragment;
import com.jaltalor.platform.ui.album.AlbumIntroFragment;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.FormatUtil;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;
import com.jaltalor.platform.player.ui.PlaybackInfo;
import com.jaltalor.platform.player.ui.PlayerStatus;
import com.jaltalor.platform.player.ui.StatusAdapter;

import java.util.List;

/**
 * Implements PlayingChecker so that each AlbumTrackItemView can call isPlaying back on this
 * fragment.
 */
public class AlbumDetailFragment3 extends HeaderFragment<AlbumDetailPushHolder> implements PlayingChecker, AlbumAudioPresenter.AlbumAudioView {
    /**
     * Stays null until the presenter's header callback reaches bindAlbum, so every user-facing
     * handler that reads it must tolerate null.
     */
    private Album album;
    private String albumId;
    private AlbumAudioPresenter presenter;
    private AlbumTrackAdapter adapter;
    /**
     * Built from the same album id and byte value 1 that isPlaying passes to PlayerExtra.
     */
    private LocalPlaybackMonitor trackPager;
    /**
     * Created lazily on the first push request and reused after that.
     */
    private AlbumEntityPusher albumActions;

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_flavor_wifi_fragment_album_detail_header;
    }

    @Override
    protected String getHeaderImageUrl() {
        // Returns null before bindAlbum has run.
        return album != null ? album.getCoverUrlLarge() : null;
    }

    @Override
    protected ImageView getHeaderImageView() {
        return contentBinding.headerBg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The key "id" must match the one written by newInstance.
        albumId = getArguments().getString("id");
        presenter = new AlbumAudioPresenter(this, this);
        presenter.setCategoryId(albumId);
        // Must exist before initRecyclerView, which binds the adapter to it.
        trackPager = new LocalPlaybackMonitor(albumId, (byte) 1);
        adjustTopMargin();
        // initRecyclerView reads presenter and trackPager, and loadAudios runs afterwards so its
        // callbacks find a non-null adapter.
        initRecyclerView();
        presenter.loadAudios();

        //隐藏部分ui
        contentBinding.order.setVisibility(View.GONE);//排序
        contentBinding.announcer.setVisibility(View.INVISIBLE);//主播名
        contentBinding.briefIntro.setVisibility(View.INVISIBLE);//简介
        contentBinding.briefIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intro can be tapped before header data arrives, so the tap does nothing
                // until bindAlbum has run.
                if (album == null) return;
                String nickname = album.getAnnouncer() == null ? null : album.getAnnouncer().getNickname();
                AlbumIntroFragment.IntroContent content = new AlbumIntroFragment.IntroContent(album.getAlbumTitle(), nickname, album.getCoverUrlMiddle(), album.getCoverUrlLarge(), album.getAlbumIntro());
                NavigationHelper.create(getActivity()).startFragment(AlbumIntroFragment.newInstance(content));
            }
        });

        contentBinding.pushAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -1 instead of a row index; the per-row push button passes the actual
                // position.
                downloadAlbumTracks(-1);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the listening set up by trackPager.bind so the monitor stops driving the
        // adapter of a destroyed view.
        trackPager.unregisterListener();
    }

    @Override
    public void onDestroy() {
        // Stops local playback when the fragment goes away, before the base class tears down.
        LocalAudioPlayer.stopStatic();
        super.onDestroy();
    }

    @Override
    protected View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page timer under key "4" runs only while the fragment is started; onStop stops the
        // same key.
        PageStatistics.getPageTimer("4").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistics.getPageTimer("4").stop();
    }

    private void initRecyclerView() {
        adapter = new AlbumTrackAdapter(getContext(), AlbumDetailFragment3.this);
        //监听音频播放状态
        trackPager.bind(adapter);
        adapter.setOrderItem(presenter);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, so paging normally comes only from load-more, yet onRefresh
        // still resets to page 1 and reloads.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.setPage(1);
                presenter.loadAudios();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });

        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumDetailResponse.TrackItem>() {
            @Override
            public void onItemClick(int position, View view, AlbumDetailResponse.TrackItem trackItem) {
                // The boolean result is ignored; the call is made to start, switch or toggle
                // playback.
                isPlaying(position);
            }
        });

        adapter.setItemListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                // Only the push icon reacts; child clicks on any other view id are ignored.
                if (view.getId() == R.id.iv_push) {
                    downloadAlbumTracks(position);
                }
            }
        });
    }

    /**
     * The pusher receives all currently loaded items plus the position, either -1 from push-all or
     * a row index.
     */
    public void downloadAlbumTracks(int position) {
        if (albumActions == null) {
            albumActions = new AlbumEntityPusher();
        }

        albumActions.pushAlbumEntities(album, adapter.getItems(), position);
    }

    private List<Playable> buildPlayables() {
        // Tracks without their own image fall back to the album's small cover, or to an empty
        // string if the header is not bound yet.
        return AlbumConverter.convert(new PlayableConverter(album != null ? album.getCoverUrlSmall() : ""), adapter.getItems());
    }

    @Override
    public void dismissLoading() {
        hideLoading();
    }

    @Override
    public void showAlbumHeader(AlbumDetailResponse.AlbumInfo album, int type) {
        bindAlbum(album, type);
    }

    @Override
    public void showAudios(List<AlbumDetailResponse.TrackItem> entities) {
        // Replaces the list: existing items are cleared before the new page is added.
        adapter.clear();
        adapter.addAll(entities);
        adapter.notifyDataSetChanged();
        recyclerView.onLoadFinished();
    }

    @Override
    public void appendAudios(List<AlbumDetailResponse.TrackItem> entities) {
        // Adds the next page after the existing items and resets the load-more footer.
        recyclerView.onLoadFinished();
        adapter.addAll(entities);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoMore() {
        recyclerView.setNoMoreData();
    }

    @Override
    public void showLoadError(String tips) {
        // The loading footer is always reset; the full error page replaces the screen only when
        // nothing has loaded yet, so a failed later page keeps the list already shown.
        recyclerView.onLoadFinished();
        // 无列表数据时整体切换到错误页
        if (adapter.getItems().isEmpty()) showError(tips);
    }

    /**
     * Maps AlbumInfo to Album with the single cover URL copied into all four cover sizes and the
     * play count set to 0, then fills the header views from that Album.
     */
    public void bindAlbum(AlbumDetailResponse.AlbumInfo eAlbum, final int type) {
        album = new Converter<AlbumDetailResponse.AlbumInfo, Album>() {
            @Override
            public Album convert(AlbumDetailResponse.AlbumInfo value) {
                Album album = new Album();
                album.setId(value.getId());
                album.setAlbumTitle(value.getTitle());
                album.setAlbumIntro(value.getIntro());
                album.setAlbumType(type);
                album.setPlayCount(0L);
                Announcer announcer = new Announcer();
                announcer.setNickname(value.getNickname());
                album.setAnnouncer(announcer);
                album.setCoverUrlLarge(value.getCoverUrl());
                album.setCoverUrlMiddle(value.getCoverUrl());
                album.setCoverUrlSmall(value.getCoverUrl());
                album.setCoverUrl(value.getCoverUrl());
                return album;
            }
        }.convert(eAlbum);

        hideLoading();

        // getHeaderImageUrl depends on album, so the header can only be bound after album has been assigned
        // above.
        bindHeader(getHeaderImageUrl(), getHeaderImageView());
        // bindHeader runs first because it reads album through getHeaderImageUrl.
        contentBinding.title.setText(album.getAlbumTitle());

        //bind Album Header UI
        contentBinding.announcer.setVisibility(View.VISIBLE);//主播名
        contentBinding.announcer.setText(album.getAnnouncer().getNickname());
        contentBinding.episodeCount.setText(String.format("（共%d首）", album.getIncludeTrackCount()));
        // Because the converter always sets the play count to 0, this check takes the else branch
        // and hides the play count view.
        if (album.getPlayCount() > 0) {//播放量
            contentBinding.playCount.setText(String.format("播放量 %s", FormatUtil.formatCount(album.getPlayCount())));
        } else {
            contentBinding.playCount.setVisibility(View.INVISIBLE);
        }
        // The intro view, hidden in onActivityCreated, is shown only when there is intro text.
        if (TextUtils.isEmpty(album.getAlbumIntro())) {//简介
            contentBinding.briefIntro.setVisibility(View.INVISIBLE);
        } else {
            contentBinding.briefIntro.setVisibility(View.VISIBLE);
            contentBinding.briefIntro.setText(album.getAlbumIntro());
        }
        headerBinding.titleBar.setTitle(album.getAlbumTitle());
        // The title bar title starts fully transparent.
        headerBinding.titleBar.setTitleAlpha(0);
        // The middle URL equals the other cover URLs, since bindAlbum copies one value into all of
        // them.
        loadCover(album.getCoverUrlMiddle());
    }

    public void adjustTopMargin() {
        // Pushes the image layout down by the status bar height.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentBinding.imageLayout.getLayoutParams();
        params.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
    }

    private void loadCover(String imgUrl) {
        // The same URL feeds both the rounded cover thumbnail and a blurred copy in headerBg,
        // which shows the default drawable while loading and on error.
        AlbumImageLoader.loadRounded(contentBinding.cover, imgUrl, R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        ImageLoader.with(getActivity())
                .load(imgUrl)
                .error(R.drawable.jaltalor_bg_album_detail_head_default)
                .placeholder(R.drawable.jaltalor_bg_album_detail_head_default)
                .bitmapTransform(AlbumImageLoader.blurTransformation())
                .into(contentBinding.headerBg);
    }

    /**
     * Starts or toggles playback despite its name. If this album's tag is current and the tapped
     * row is the current index, playback toggles and the negated toggle result is returned;
     * otherwise the whole loaded list replaces the queue and playback skips to the row, returning
     * true. Example: with row 3 of this album playing, tapping row 3 toggles, while tapping row 5
     * rebuilds the queue and skips to 5.
     */
    @Override
    public boolean isPlaying(int position) {
        // Before the header loads there is no Album to build PlayerExtra from, so nothing is
        // played.
        if (album == null) return false;

        trackPager.activate();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        final PlayerExtra extra = new PlayerExtra(album, albumId, (byte) 1);
        // Tag equality is how a queue built from this album is recognised.
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentTag())) {//播放列表tag相同，尝试是否当前item
            if (player.getCurrentIndex() == position) {//是当前的item，则尝试暂停或播放
                return !player.togglePlay();
            } else {
                player.play(buildPlayables(), extra);
                player.skipTo(position);
            }
        } else {//与播放列表不同，说明需要切换列表，并播放第index个track
            player.play(buildPlayables(), extra);
            player.skipTo(position);
        }
        return true;
    }

    /**
     * Stores the album id under "id", which onActivityCreated reads back.
     */
    public static AlbumDetailFragment3 newInstance(String albumId) {
        AlbumDetailFragment3 fragment = new AlbumDetailFragment3();
        Bundle bundle = new Bundle();
        bundle.putString("id", albumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Converts a track row into a Playable for LocalAudioPlayer, falling back to defaultImageUrl
     * when the row has no image.
     */
    public class PlayableConverter implements Converter<AlbumDetailResponse.TrackItem, Playable> {
        private final String defaultImageUrl;

        public PlayableConverter(String defaultImageUrl) {
            this.defaultImageUrl = defaultImageUrl;
        }

        @Override
        public Playable convert(AlbumDetailResponse.TrackItem value) {
            Playable playable = new Playable();
            // The numeric identity id becomes the Playable's string id.
            playable.setId(String.valueOf(value.getIdentityId()));
            playable.setTitle(value.getName());
            playable.setDuration(value.getDuration());
            // Size is fixed at 0, and every Playable gets an album built from id "0" and an empty
            // name.
            playable.setSize(0);
            playable.setArtist(value.getArtist());
            playable.setUrl(value.getAudioUrl());
            playable.setImgUrl(TextUtils.isEmpty(value.getImgUrl()) ? defaultImageUrl : value.getImgUrl());
            playable.setPlayCount(value.getPlaysCount());
            playable.setAlbum(com.jaltalor.platform.player.audio.entity.Album.getInstance(String.valueOf(0), ""));
            return playable;
        }
    }

    public static class AlbumTrackItemView extends TrackItemView {
        /**
         * A single static converter shared by all rows; it copies only id, title, play count and
         * duration into Track.
         */
        private static Converter<AlbumDetailResponse.TrackItem, Track> trackConverter = new Converter<AlbumDetailResponse.TrackItem, Track>() {
            @Override
            public Track convert(AlbumDetailResponse.TrackItem value) {
                Track track = new Track();
                track.setId((long) value.getIdentityId());
                track.setTrackTitle(value.getName());
                track.setPlayCount(value.getPlaysCount());
                track.setDuration(value.getDuration());
                return track;
            }
        };

        public AlbumTrackItemView(Context context, PlayingChecker albumView) {
            super(context, albumView);
        }

        @Override
        public void bind(int position, Object item) {
            // The cast relies on the adapter holding only TrackItem values.
            super.bindTrack(position, trackConverter.convert((AlbumDetailResponse.TrackItem) item));
        }
    }

    /**
     * Before base binding, it copies the latest playback info and order status into each track
     * row, so rows read current state when they bind.
     */
    public static class AlbumTrackAdapter extends BaseRecyclerAdapter<AlbumDetailResponse.TrackItem> implements StatusAdapter {
        private final PlayingChecker albumView;
        private PlaybackInfo playingItem;
        private PlayerStatus orderItem;

        public AlbumTrackAdapter(Context context, PlayingChecker albumView) {
            super(context);
            this.albumView = albumView;
        }

        @Override
        protected ItemFactory createFactory() {
            return new FullWidthBinder() {
                @Override
                public View createView(int viewType) {
                    return new AlbumTrackItemView(context, albumView);
                }
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only TrackItemView rows receive the state; other holders go straight to the base
            // binding.
            if (holder.itemView instanceof TrackItemView) {
                TrackItemView itemView = (TrackItemView) holder.itemView;
                itemView.setPlayingItem(playingItem);
                itemView.setOrderItem(orderItem);
            }
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void setPlaybackInfo(PlaybackInfo playbackInfo) {
            // Only stores the value without notifying, so rows pick it up when they are next
            // bound.
            playingItem = playbackInfo;
        }

        public void setOrderItem(PlayerStatus orderItem) {
            // Set from the presenter in initRecyclerView, before any rows are bound.
            this.orderItem = orderItem;
        }
    }
}

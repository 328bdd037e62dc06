/*
 * Shows one album's detail screen with a paged list of its tracks. The album id comes from the
 * fragment arguments and is handed to an AlbumAudioPresenter that is given this fragment as its
 * view. The presenter's results arrive through the AlbumAudioView callbacks: showAlbum fills the
 * header, and showAudios, appendAudios, showNoMore and showError drive the list. Tapping a track
 * converts every loaded item to a Playable, starts LocalAudioPlayer on that list and seeks to the
 * tapped position. A LocalPlaybackMonitor is bound to the track adapter at setup and unregistered
 * in onDestroyView.
 */
package com.jaltalor.platform.ui.album;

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
import com.jaltalor.platform.holder.AlbumDetailHolder;
import com.jaltalor.platform.http.bean.response.album.AlbumDetailResponse;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.Announcer;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.http.helper.PageStatistics;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.adapter.view.BaseRecyclerHolder;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.channel.HeaderFragment;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.FormatUtil;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;
import com.jaltalor.platform.player.ui.PlaybackInfo;
import com.jaltalor.platform.player.ui.PlayerStatus;
import com.jaltalor.platform.player.ui.StatusAdapter;
import com.jaltalor.platform.album.AlbumAudioPresenter;

import java.util.List;

/**
 * 专辑分辑详情
 */
public class AlbumDetailFragment2 extends HeaderFragment<AlbumDetailHolder> implements AlbumAudioPresenter.AlbumAudioView {

    /**
     * Created in onActivityCreated with this fragment passed as both arguments; it pages tracks
     * for albumId and also serves as every row's order item.
     */
    private AlbumAudioPresenter albumPresenter;
    private AlbumTrackAdapter trackAdapter;
    /**
     * Bound to trackAdapter in setupRecyclerView, activated before each track starts playing, and
     * unregistered in onDestroyView.
     */
    private LocalPlaybackMonitor statisticsReporter;
    /**
     * Read from the "id" argument, which only newInstance sets; it is also passed to the
     * presenter, the monitor and each PlayerExtra.
     */
    private String albumId;

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_album_detail_header;
    }

    /**
     * Stays null until showAlbum runs. Until then getHeaderImageUrl returns null, and both the
     * intro click and track clicks return without doing anything.
     */
    private Album album;

    @Override
    protected String getHeaderImageUrl() {
        return album != null ? album.getCoverUrlLarge() : null;
    }

    @Override
    protected ImageView getHeaderImageView() {
        return contentBinding.headerBg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() is null unless the fragment was built through newInstance, so this line
        // depends on that factory.
        albumId = getArguments().getString("id");
        albumPresenter = new AlbumAudioPresenter(this, this);
        albumPresenter.setCategoryId(albumId);
        statisticsReporter = new LocalPlaybackMonitor(albumId, (byte) 1);

        // The list and adapter are set up before loadAudios, so trackAdapter exists when
        // showAudios or showError first touch it.
        adjustHeaderMargin();
        setupRecyclerView();

        albumPresenter.loadAudios();
        // These views start hidden; showAlbum makes announcer visible and shows briefIntro only
        // when the intro text is non-empty.
        contentBinding.order.setVisibility(View.INVISIBLE);
        contentBinding.announcer.setVisibility(View.INVISIBLE);
        contentBinding.briefIntro.setVisibility(View.INVISIBLE);
        contentBinding.briefIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (album == null) {
                    return;
                }
                // A null announcer gives a null anchor name rather than an exception.
                String anchorName = album.getAnnouncer() != null ? album.getAnnouncer().getNickname() : null;
                AlbumIntroFragment.IntroContent content = new AlbumIntroFragment.IntroContent(album.getAlbumTitle(), anchorName, album.getCoverUrlMiddle(), album.getCoverUrlLarge(), album.getAlbumIntro());
                NavigationHelper.create(getActivity()).startFragment(AlbumIntroFragment.newInstance(content));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with statisticsReporter.bind in setupRecyclerView.
        statisticsReporter.unregisterListener();
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page timer "4" runs only between onStart and onStop, so it counts time while the
        // fragment is started.
        PageStatistics.getPageTimer("4").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistics.getPageTimer("4").stop();
    }

    private void setupRecyclerView() {
        trackAdapter = new AlbumTrackAdapter(getContext());
        // The monitor is bound to the adapter before the adapter is attached, so it is in place
        // for the first bind.
        statisticsReporter.bind(trackAdapter);
        trackAdapter.setOrderItem(albumPresenter);
        recyclerView.setAdapter(trackAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull refresh is disabled below, so this path resets to page 1 and reloads only
                // if a refresh is triggered some other way.
                albumPresenter.setPage(1);
                albumPresenter.loadAudios();
            }

            @Override
            public void onLoadMore() {
                // The next page arrives through appendAudios, and the end of the list arrives
                // through showNoMore.
                albumPresenter.loadNextPage();
            }
        });
        trackAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumDetailResponse.TrackItem>() {
            @Override
            public void onItemClick(int position, View view, AlbumDetailResponse.TrackItem item) {
                if (album == null) {
                    return;
                }

                statisticsReporter.activate();
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                // The whole loaded list is queued, not just the tapped track. seekTo(position)
                // depends on getPlayableList keeping adapter order: tapping position 2 starts the
                // third loaded track, with the rest of the list queued around it.
                player.play(getPlayableList(), new PlayerExtra(album, albumId, (byte) 1));
                player.seekTo(position);
                NavigationHelper.startMusicPlayer(getActivity());
            }
        });
    }

    private List<Playable> getPlayableList() {
        // The album's small cover becomes the fallback image for tracks without their own image;
        // the empty-string branch is reached only when album is null.
        return AlbumConverter.convertList(new TrackToPlayableConverter(album != null ? album.getCoverUrlSmall() : ""), trackAdapter.getItems());
    }

    @Override
    public void hideLoading() {
        showContentLayout();
    }

    @Override
    public void showAlbumHeader(AlbumDetailResponse.AlbumInfo header, int audioCount) {
        showAlbum(header, audioCount);
    }

    @Override
    public void showAudios(List<AlbumDetailResponse.TrackItem> audios) {
        // A full result replaces the list, while appendAudios adds to it; onLoadFinished ends the
        // load-more spinner in both cases.
        trackAdapter.clear();
        trackAdapter.addAll(audios);
        trackAdapter.notifyDataSetChanged();
        recyclerView.onLoadFinished();
    }

    @Override
    public void appendAudios(List<AlbumDetailResponse.TrackItem> audios) {
        recyclerView.onLoadFinished();
        trackAdapter.addAll(audios);
        trackAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNoMore() {
        recyclerView.setNoMoreData();
    }

    @Override
    public void showError(String message) {
        recyclerView.onLoadFinished();
        // The error view appears only when nothing is loaded yet; a failed later page keeps the
        // tracks already shown.
        if (trackAdapter.getItems().isEmpty()) {
            showErrorView(message);
        }
    }

    /**
     * Builds an Album from the response header and fills the header views. One imgUrl feeds all
     * four cover URLs, and the play count is fixed at 0, so the branch below hides playCount.
     */
    public void showAlbum(AlbumDetailResponse.AlbumInfo header, int audioCount) {
        // A final copy is needed so the anonymous converter can capture the count.
        final int countApp = audioCount;
        Album result = new Converter<AlbumDetailResponse.AlbumInfo, Album>() {

            @Override
            public Album convert(AlbumDetailResponse.AlbumInfo old) {
                Album album = new Album();
                album.setId(old.getIdentityId());
                album.setAlbumTitle(old.getName());
                album.setAlbumIntro(old.getDescription());
                album.setIncludeTrackCount(countApp);
                album.setPlayCount(0L);
                Announcer announcer = new Announcer();
                announcer.setNickname(old.getAnnouncerName());
                album.setAnnouncer(announcer);
                album.setCoverUrlLarge(old.getImgUrl());

                album.setCoverUrlMiddle(old.getImgUrl());
                album.setCoverUrlSmall(old.getImgUrl());
                album.setCoverUrl(old.getImgUrl());
                return album;
            }
        }.convert(header);
        this.album = result;
        // hideLoading swaps in the content layout before the header is bound.
        hideLoading();
        // bindHeader must come after this.album is set, because getHeaderImageUrl reads it.
        bindHeader(getHeaderImageUrl(), getHeaderImageView());
        contentBinding.title.setText(result.getAlbumTitle());
        contentBinding.announcer.setVisibility(View.VISIBLE);
        contentBinding.announcer.setText(result.getAnnouncer().getNickname());

        // With 12 tracks, the count reads "（共12首）".
        contentBinding.episodeCount.setText(String.format("（共%d首）", result.getIncludeTrackCount()));
        if (result.getPlayCount() > 0) {
            contentBinding.playCount.setText(String.format("播放量 %s", FormatUtil.formatCount(result.getPlayCount())));
        } else {
            contentBinding.playCount.setVisibility(View.INVISIBLE);
        }

        // TextUtils.isEmpty treats both null and "" as empty, so a missing intro keeps briefIntro
        // hidden.
        if (TextUtils.isEmpty(result.getAlbumIntro())) {
            contentBinding.briefIntro.setVisibility(View.INVISIBLE);
        } else {
            contentBinding.briefIntro.setVisibility(View.VISIBLE);
            contentBinding.briefIntro.setText(result.getAlbumIntro());
        }

        headerBinding.titleView.setTitle(result.getAlbumTitle());
        // The title text is set at alpha 0, so it is present in the title bar but not visible.
        headerBinding.titleView.setTitleAlpha(0);

        // The middle cover is used, which here is the same URL as the large one.
        loadCover(result.getCoverUrlMiddle());
    }

    /**
     * Sets the header image layout's top margin to the status-bar height, so the layout starts
     * below the status bar.
     */
    public void adjustHeaderMargin() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                contentBinding.imageLayout.getLayoutParams();
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
    }

    private void loadCover(String url) {
        // The same URL is loaded twice: once as a rounded cover into cover, and once blurred into
        // headerBg with the default header drawable as placeholder and error image.
        AlbumImageLoader.loadRounded(contentBinding.cover, url, R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        ImageLoader.with(getActivity())
                .load(url)
                .error(R.drawable.jaltalor_bg_album_detail_head_default)
                .placeholder(R.drawable.jaltalor_bg_album_detail_head_default)
                .bitmapTransform(AlbumImageLoader.blurTransformation())
                .into(contentBinding.headerBg);
    }

    /**
     * This is the only place that sets the "id" argument read in onActivityCreated.
     */
    public static AlbumDetailFragment2 newInstance(String id) {
        AlbumDetailFragment2 fragment = new AlbumDetailFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A row view that converts each TrackItem into a Track before handing it to
     * BaseRecyclerHolder's binding. The converter is static and keeps no state, so every row
     * shares it.
     */
    public static class TrackItemView extends BaseRecyclerHolder {
        private static Converter<AlbumDetailResponse.TrackItem, Track> trackConverter = new Converter<AlbumDetailResponse.TrackItem, Track>() {
            @Override
            public Track convert(AlbumDetailResponse.TrackItem old) {
                Track track = new Track();
                // identityId is widened to long for Track's data id.
                track.setDataId((long) old.getIdentityId());
                track.setTrackTitle(old.getName());
                track.setPlayCount(old.getPlaysCount());
                track.setDuration(old.getDuration());
                return track;
            }
        };

        public TrackItemView(Context context) {
            super(context);
        }

        @Override
        public void bindData(int position, Object object) {
            Track track = trackConverter.convert((AlbumDetailResponse.TrackItem) object);
            super.bindData(position, track);
        }
    }

    /**
     * Holds the current playback info and the order item, and copies both into each row before
     * that row binds.
     */
    public class AlbumTrackAdapter extends BaseRecyclerAdapter<AlbumDetailResponse.TrackItem> implements StatusAdapter {

        private PlaybackInfo playingItem;
        private PlayerStatus orderItem;


        public AlbumTrackAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemFactory createFactory() {
            return new FullWidthBinder() {
                @Override
                public View createView(int viewType) {
                    return new TrackItemView(context);
                }
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The values are set before super.onBindViewHolder, so the row's bindData already sees
            // them; item views that are not BaseRecyclerHolder bind without them.
            if (holder.itemView instanceof BaseRecyclerHolder) {
                BaseRecyclerHolder item = (BaseRecyclerHolder) holder.itemView;
                item.setPlayingItem(playingItem);
                item.setOrderItem(orderItem);
            }
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void setPlaybackInfo(PlaybackInfo info) {
            // Nothing is refreshed here; rows pick up the new info the next time they bind.
            playingItem = info;
        }

        public void setOrderItem(PlayerStatus orderItem) {
            this.orderItem = orderItem;
        }
    }

    /**
     * Maps a TrackItem to a Playable for LocalAudioPlayer, using defaultImgUrl when the track has
     * no image of its own.
     */
    public class TrackToPlayableConverter implements Converter<AlbumDetailResponse.TrackItem, Playable> {

        private final String defaultImgUrl;


        public TrackToPlayableConverter(String defaultImgUrl) {
            this.defaultImgUrl = defaultImgUrl;
        }

        @Override
        public Playable convert(AlbumDetailResponse.TrackItem oldTrack) {
            Playable newTrack = new Playable();
            newTrack.setId(String.valueOf(oldTrack.getIdentityId()));
            newTrack.setTitle(oldTrack.getName());
            newTrack.setDuration(oldTrack.getDuration());
            // Size is always reported as 0.
            newTrack.setSize(0);
            newTrack.setArtist(oldTrack.getArtist());
            newTrack.setUrl(oldTrack.getAudioUrl());
            // A null or empty track image falls back to defaultImgUrl.
            newTrack.setImgUrl(TextUtils.isEmpty(oldTrack.getImgUrl()) ? defaultImgUrl : oldTrack.getImgUrl());
            newTrack.setPlayCount(oldTrack.getPlaysCount());
            // Every playable gets a player album built from id "0" and an empty name, not from the
            // album shown on this screen.
            com.jaltalor.platform.player.audio.entity.Album album = com.jaltalor.platform.player.audio.entity.Album.getInstance(String.valueOf(0), "");
            newTrack.setAlbum(album);
            return newTrack;
        }
    }
}

/*
 * Shows an album's detail page: it fetches the album whose id is passed as an argument, then fills
 * the header with the cover, a blurred background, the title, the announcer, the play count and
 * the intro. After that it hands the list area to AlbumDetailPresenter. The presenter shares one
 * recycler view between two modes: a paged track list (TrackListLoader) and a single description
 * row (TrialTrackLoader). getListView routes each loader's updates either to the real view or to a
 * no-op view, depending on which mode is active. Tapping a playable row converts the adapter items
 * into Playables while building a map from list position to playlist index, and the player then
 * seeks to the mapped index.
 */
package com.jaltalor.platform.ui.album.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.holder.AlbumChannelHolder;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.http.helper.PageStatistics;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.paidalbum.BatchPaidAlbumsPresenter;
import com.jaltalor.platform.paidalbum.PaidAlbumsCallback;
import com.jaltalor.platform.paidalbum.TrackListCallback;
import com.jaltalor.platform.paidalbum.TrackPagePresenter;
import com.jaltalor.platform.ui.adapter.TrackAdapter;
import com.jaltalor.platform.ui.adapter.view.BaseRecyclerHolder;
import com.jaltalor.platform.ui.channel.HeaderFragment;
import com.jaltalor.platform.ui.album.AlbumIntroFragment;
import com.jaltalor.platform.ui.channel.album.SubscribeButtonHelper;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.FormatUtil;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.mapper.XmlyTrackMapper;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;
import com.jaltalor.platform.player.ui.PlayerStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 专辑详情
 */
public class AlbumDetailFragment extends HeaderFragment<AlbumChannelHolder> {
    /**
     * Set from the first album of the batch result before showAlbum runs. While it is null,
     * getHeaderImageUrl falls back to the argument image and a tap on the intro does nothing.
     */
    protected Album album;
    /**
     * Created in showAlbum through createPresenter, so it stays null if the album never loads;
     * onDestroyView checks for that.
     */
    private AlbumPresenter presenter;
    /**
     * The last URL passed to setHeadBg. Null means the blurred background has not been requested
     * yet.
     */
    private String headerImageUrl = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Written by newInstance. The same arguments also supply the title used on failure and the
        // header image shown before the album loads.
        String albumId = getArguments().getString("albumId");
        new BatchPaidAlbumsPresenter(this, new PaidAlbumsCallback() {
            @Override
            public void onFailure(String msg) {
                // On failure the title bar is made visible and fully opaque with the argument
                // title, so the error state still shows which album was requested.
                showError3(null);
                CommonTitleView.TitleConfig titleConfig = CommonTitleView.createConfig(getArguments().getString("albumTitle"));
                titleConfig.visibility = View.VISIBLE;
                headerBinding.titleView.applyConfig(titleConfig);
                headerBinding.titleView.setActivity(getActivity());
                headerBinding.titleView.setTitleAlpha(255);
            }

            @Override
            public void onSuccess(List<Album> albums) {
                // Only the first album of the batch result is used; an empty list shows the error
                // state.
                if (albums.isEmpty()) {
                    onFailure(null);
                    return;
                }
                // The field is assigned before showAlbum so that getHeaderImageUrl and the intro
                // click handler both see the loaded album.
                album = albums.get(0);
                showAlbum(albums.get(0));
            }
        }).loadPaidAlbums(albumId);

        // Runs right after the request is issued. While album is null, it shows the "albumImg"
        // argument as both the cover and the blurred background.
        initHeadBg();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page timer "7" is started here and stopped in onStop, so it counts only the time the
        // fragment is started.
        PageStatistics.getPageTimer("7").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistics.getPageTimer("7").stop();
    }

    /**
     * 显示专辑信息、订阅按钮和曲目列表。
     */
    public void showAlbum(Album album) {
        // The presenter must exist before bindAlbumInfo wires the tab clicks that call
        // setPaidMode. init also shows the default track-list mode.
        presenter = createPresenter(album);
        presenter.init();

        showLoading();

        SubscribeButtonHelper.attachSubscribeButton(String.valueOf(album.getId()), headerBinding.titleView, getActivity(), this);
        bindAlbumInfo(album);

        // onAlbumChanged is empty in AlbumDetailPresenter; it only has an effect in presenters
        // returned by an overriding createPresenter.
        presenter.onAlbumChanged(album);
    }

    /**
     * Override point that lets a subclass supply another AlbumPresenter working over the same
     * recycler view.
     */
    protected AlbumPresenter createPresenter(Album album) {
        return new AlbumDetailPresenter(this, recyclerView, album);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the playback monitor's listener. It is skipped when the album never loaded
        // and no presenter was created.
        if (presenter != null)
            presenter.release();
    }

    private void bindAlbumInfo(Album album) {
        bindHeader(getHeaderImageUrl(), getHeaderImageView());

        contentBinding.title.setText(album.getAlbumTitle());
        // A missing announcer leaves the field empty instead of throwing.
        contentBinding.announcer.setText(album.getAnnouncer() == null ? null : album.getAnnouncer().getNickname());
        contentBinding.playCount.setText(String.format("播放量 %s", FormatUtil.formatCount(album.getPlayCount())));
        if (TextUtils.isEmpty(album.getAlbumIntro())) {
            // INVISIBLE rather than GONE keeps the intro's space in the header layout when there
            // is no intro text.
            contentBinding.briefIntro.setVisibility(View.INVISIBLE);
        } else {
            contentBinding.briefIntro.setVisibility(View.VISIBLE);
            contentBinding.briefIntro.setText(album.getAlbumIntro());
        }

        headerBinding.titleView.setTitle(album.getAlbumTitle());//显示专辑名
        // The title starts fully transparent here, unlike the failure path, which sets it to 255.
        headerBinding.titleView.setTitleAlpha(0);

        contentBinding.channelList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab selection mirrors the presenter's mode: channelList is the track list
                // (paid mode true) and channelDetail is the description row (false).
                presenter.setPaidMode(true);
                contentBinding.channelList.setSelected(true);
                contentBinding.channelDetail.setSelected(false);
            }
        });
        // The initial selection matches AlbumDetailPresenter's default isPaidMode of true.
        contentBinding.channelList.setSelected(true);
        contentBinding.channelDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPaidMode(false);
                contentBinding.channelList.setSelected(false);
                contentBinding.channelDetail.setSelected(true);
            }
        });

        ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) contentBinding.cover.getLayoutParams();
        // Pushes the cover down by the status bar height so it is not drawn under the status bar.
        marginParam.setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        // Passes the normal cover URL. Because initHeadBg used the argument image, this call
        // reloads the cover, but setHeadBg leaves the blurred background as it is.
        setHeadBg(album.getCoverUrl());

        contentBinding.briefIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field rather than the bindAlbumInfo parameter, so the click does
                // nothing if the field is still unset.
                if (AlbumDetailFragment.this.album == null) return;

                String announcer = AlbumDetailFragment.this.album.getAnnouncer() == null ? null : AlbumDetailFragment.this.album.getAnnouncer().getNickname();
                AlbumIntroFragment.IntroContent content = new AlbumIntroFragment.IntroContent(AlbumDetailFragment.this.album.getAlbumTitle(), announcer,
                        AlbumDetailFragment.this.album.getCoverUrl(), AlbumDetailFragment.this.album.getCoverUrlLarge(), AlbumDetailFragment.this.album.getAlbumIntro());
                NavigationHelper.create(getActivity()).startFragment(AlbumIntroFragment.newInstance(content));
            }
        });
    }

    @Override
    protected View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_pay_album_detail_header;
    }

    @Override
    protected String getHeaderImageUrl() {
        // The album header image once loaded, else the "albumImg" argument.
        return album != null ? album.getCoverUrlLarge() : getArguments().getString("albumImg");
    }

    @Override
    protected ImageView getHeaderImageView() {
        return contentBinding.headerBg;
    }

    private void initHeadBg() {
        String img = getHeaderImageUrl();
        if (!TextUtils.isEmpty(img)) {
            setHeadBg(img);
        }
    }

    private void setHeadBg(String imgUrl) {
        // A call with the same URL as the previous one is skipped, so the cover image is not
        // reloaded.
        if (headerImageUrl != null && headerImageUrl.equals(imgUrl)) {
            LogUtil2.debug("AlbumDetailFragment", "setHeadBg() is equal.", imgUrl);
            return;
        }

        AlbumImageLoader.loadRoundImage(contentBinding.cover, imgUrl, R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);

        //模糊背景图不更新
        if (TextUtils.isEmpty(headerImageUrl)) {
            // The blur is requested only on the first call. For example, setHeadBg("a") loads the
            // cover and blur from "a"; a later setHeadBg("b") reloads only the cover and records
            // "b".
            ImageLoader.with(getActivity())
                    .load(imgUrl)
                    .error(R.drawable.jaltalor_bg_album_detail_head_default)
                    .placeholder(R.drawable.jaltalor_bg_album_detail_head_default)
                    .bitmapTransform(AlbumImageLoader.createBlurTransformation())
                    .into(contentBinding.headerBg);
        }

        // Recorded after loading so that the next call can compare against it.
        headerImageUrl = imgUrl;
    }

    /**
     * These keys must match the ones read in onActivityCreated, in getHeaderImageUrl and by the
     * failure handler.
     */
    public static AlbumDetailFragment newInstance(String albumId, String albumImg, String albumTitle) {
        AlbumDetailFragment f = new AlbumDetailFragment();

        Bundle args = new Bundle();
        args.putString("albumId", albumId);
        args.putString("albumImg", albumImg);
        args.putString("albumTitle", albumTitle);
        f.setArguments(args);

        return f;
    }

    /**
     * Row used for locked tracks (view type 1 in TrackViewFactory). A translucent white view laid
     * over the row marks it as locked.
     */
    protected static class TrackHolder extends BaseRecyclerHolder<Track> {

        public TrackHolder(Context context) {
            super(context);
        }

        @Override
        protected void initItemView() {
            super.initItemView();
            //加个锁状态
            View lockStateView = new View(getContext());
            lockStateView.setBackgroundColor(0xBBFFFFFF);
            // -1 is MATCH_PARENT in both directions, so the overlay fills the whole row.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            lockStateView.setLayoutParams(params);
            addView(lockStateView);
        }

        @Override
        public void bindData(int position, Track item) {
            // When isPlaying() is true, numbering counts down from getPosition(): with
            // getPosition() 50, row 0 shows 50 and row 1 shows 49. Otherwise row 0 shows 1.
            if (pageLoader != null && pageLoader.isPlaying()) {
                indexView.setText(String.valueOf(pageLoader.getPosition() - position));
            } else {
                indexView.setText(String.valueOf(position + 1));
            }
            trackTitleView.setText(item.getTrackTitle());
            playCountView.setText(FormatUtil.formatCount((long) item.getPlayCount()));
            durationView.setText(FormatUtil.formatDuration(item.getDuration()));
        }
    }

    /**
     * Row for trial-listen tracks (view type 2); only its layout differs from the default holder.
     */
    protected static class TryListenHolder extends BaseRecyclerHolder {

        public TryListenHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_track_try_listen;
        }
    }

    /**
     * 音频列表滑动视图
     */
    interface TrackListView {
        /**
         * 设置加载器、加载器状态
         *
         * @param loader           音频列表加载器
         * @param refreshEnabled   刷新可用
         * @param moreEnabled      加载可用
         * @param loadingListener  加载监听器
         */
        void setLoader(PlayerStatus loader, boolean refreshEnabled, boolean moreEnabled, HeaderRecyclerView.LoadingListener loadingListener);

        void setTracks(List<Track> tracks, int scrollPosition);

        /**
         * 标记没有更多数据
         */
        void onNoMoreData();

        boolean hasHeader(View headerView);

        void addHeader(View headerView);

        void removeHeader(View headerView);
    }

    /**
     * The TrackListView that actually drives the shared adapter and recycler view. The presenter
     * hands it only to the loader of the active mode.
     */
    public static class RecyclerTrackView implements TrackListView {
        private TrackAdapter adapter;
        private HeaderRecyclerView recyclerView;

        public RecyclerTrackView(TrackAdapter adapter, HeaderRecyclerView recyclerView) {
            this.adapter = adapter;
            this.recyclerView = recyclerView;
        }

        @Override
        public boolean hasHeader(View headerView) {
            return recyclerView.isHeaderView(headerView);
        }

        @Override
        public void addHeader(View headerView) {
            recyclerView.addHeaderView(headerView);
        }

        @Override
        public void removeHeader(View headerView) {
            recyclerView.removeHeaderView(headerView);
        }

        @Override
        public void setTracks(List<Track> tracks, int scrollPosition) {
            // The adapter contents are replaced wholesale each time, so after appending a page the
            // caller passes the full accumulated list.
            adapter.clear();
            adapter.addAll(tracks);
            adapter.notifyDataSetChanged();
            // Ends any refresh or load-more indicator; this also happens after an error.
            recyclerView.onLoadFinished();

            // -1 keeps the current scroll position, which is used after appending a page.
            if (scrollPosition != -1) {
                recyclerView.scrollToPosition(scrollPosition);
            }
        }

        @Override
        public void onNoMoreData() {
            recyclerView.noMoreData = true;
        }

        @Override
        public void setLoader(PlayerStatus loader, boolean refreshEnabled, boolean moreEnabled, HeaderRecyclerView.LoadingListener loadingListener) {
            adapter.setOrderItem(loader);
            recyclerView.setPullRefreshEnabled(refreshEnabled);
            recyclerView.setLoadingMoreEnabled(moreEnabled);
            recyclerView.setLoadingListener(loadingListener);
        }
    }

    interface AlbumPresenter {
        void init();

        void onAlbumChanged(Album album);

        void release();

        void setPaidMode(boolean paid);
    }

    /**
     * 专辑详情接口实现对象
     * */
    public static class AlbumDetailPresenter implements ListViewProvider, AlbumPresenter {
        /**
         * Also read by AlbumTrackAdapter, which builds the description view from this view's
         * context.
         */
        HeaderRecyclerView recyclerView;
        /**
         * 是否显示音频列表（否则显示专辑简介）
         * */
        protected boolean isPaidMode = true;
        /**
         * 音频列表视图
         * */
        private TrackListView listView;
        /**
         * 空白视图，类似占位符
         * */
        private TrackListView emptyListView = new TrackListView() {

            @Override
            public void setLoader(PlayerStatus loader, boolean refreshEnabled, boolean moreEnabled, HeaderRecyclerView.LoadingListener loadingListener) {

            }

            @Override
            public void setTracks(List<Track> tracks, int scrollPosition) {

            }

            @Override
            public void onNoMoreData() {

            }

            @Override
            public boolean hasHeader(View headerView) {
                return false;
            }

            @Override
            public void addHeader(View headerView) {

            }

            @Override
            public void removeHeader(View headerView) {

            }
        };
        /**
         * 音频列表适配器
         * */
        private TrackAdapter adapter;
        /**
         * 音频列表加载器
         * */
        private PageLoadable trialLoader;
        /**
         * 专辑简介加载器
         * */
        private PageLoadable payLoader;
        /**
         * 本地播放流程控制器
         * */
        private LocalPlaybackMonitor playController;
        /**
         * 加锁音频数量
         * */
        private int lockedCount = 0;
        /**
         * 音频序号
         * */
        private int trackIndex = 0;
        /**
         * 列表位置到播放列表位置的映射
         * */
        private SparseIntArray positionMap = new SparseIntArray();
        private AlbumDetailFragment fragment;
        /**
         * 可播放的付费音频 ID
         * */
        Set<Long> paidTrackIds = new HashSet<>();
        /**
         * 音频专辑信息
         * */
        private Album album;
        /**
         * 音频专辑 ID
         * */
        private String albumId;

        /**
         *
         * @param fragment 专辑详情碎片
         * @param recyclerView 音频列表视图
         * @param album 音频专辑信息
         * */
        public AlbumDetailPresenter(AlbumDetailFragment fragment, HeaderRecyclerView recyclerView, Album album) {
            this.fragment = fragment;
            //列表视图
            this.recyclerView = recyclerView;
            this.album = album;
            // The string id is reused for the playback monitor, the adapter and the track loader.
            this.albumId = String.valueOf(album.getId());
            //加载已付费音频列表
            loadPaidTrackIds(album);
        }

        @Override
        public void init() {
            // Created before initAdapter, because initAdapter binds the adapter to it.
            playController = new LocalPlaybackMonitor(albumId, (byte) 6);
            initAdapter(albumId);
            // trialLoader pages the real track list and is shown in paid mode. payLoader only
            // supplies the single description row shown when paid mode is off.
            trialLoader = new TrackListLoader(fragment, this, albumId);
            trialLoader.start();
            payLoader = new TrialTrackLoader(this);
            payLoader.start();

            //初始化列表试图控件
            listView = new RecyclerTrackView(adapter, recyclerView);
            //设置模式
            setPaidMode(isPaidMode);
        }

        @Override
        public void onAlbumChanged(Album album) {

        }

        @Override
        public TrackListView getListView(boolean paidMode) {
            // Each loader asks for its own mode's view. The inactive mode gets emptyListView,
            // whose methods do nothing. So a page arriving while the description is shown updates
            // only the loader's own list, and the shared recycler view is left alone.
            return isPaidMode == paidMode ? listView : emptyListView;
        }

        @Override
        public void release() {
            // Safe to call before init, since playController is null until then.
            if (playController != null) playController.unregisterListener();
        }

        @Override
        public void setPaidMode(boolean switchTo) {
            // The current mode's loader is hidden before isPaidMode changes, while getListView
            // still returns the real view for it. Flipping the flag first would send the header
            // removal to emptyListView. For example, switching from paid to detail removes the
            // track header, then shows the description row. Passing the current mode, as init
            // does, hides and re-shows that mode.
            if (isPaidMode) {
                trialLoader.showTrial(false);
            } else {
                payLoader.showTrial(false);
            }

            isPaidMode = switchTo;

            if (switchTo) {
                trialLoader.showTrial(true);
            } else {
                payLoader.showTrial(true);
            }
        }

        public void loadPaidTrackIds(Album album) {
            // The comma-separated ids become paidTrackIds: "11, 12,x" gives {11, 12} and logs the
            // failure for x; null leaves the set empty. It runs from the constructor, so the set
            // is filled before any view type is computed.
            String ids = album.getFreeTrackIds();
            if (ids != null) {
                for (String id : ids.replace(" ", "").split(",")) {
                    try {
                        Long trackId = Long.valueOf(id);
                        paidTrackIds.add(trackId);
                    } catch (NumberFormatException e) {
                        LogUtil2.info("PayAlTAG", "HasPayPage()", e);
                    }
                }
            }
        }

        public Context getContext() {
            return fragment.getContext();
        }

        public Activity getActivity() {
            return fragment.getActivity();
        }

        private void initAdapter(String albumId) {
            adapter = new AlbumTrackAdapter(this, getContext(), albumId);
            playController.bind(adapter);
            recyclerView.setAdapter(adapter);
            adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {

                @Override
                public void onItemClick(int position, View view, Track item) {
                    // View types come from AlbumTrackAdapter: 0 authorized, 1 locked, 2 trial, 3
                    // description row.
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                        case 2:
                            playController.activate();
                            LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                            // buildPlayables must run before positionMap is read, because it
                            // rebuilds the map that seekTo uses.
                            player.play(buildPlayables(), new PlayerExtra(album, String.valueOf(album.getId()), (byte) 6));
                            //设置实际位置
                            player.seekTo(positionMap.get(position));
                            NavigationHelper.startMusicPlayer(getActivity());
                            break;
                        default: {
                            // Locked rows (type 1) only show a purchase prompt.
                            ToastUtils.showToast("购买该专辑后方可畅听哦~");
                            break;
                        }
                        // Taps on the description row are ignored.
                        case 3:
                            break;
                    }
                }
            });
        }

        public Album getAlbum() {
            return album;
        }

        private List<Playable> buildPlayables() {
            // The counters are reset so that each conversion numbers positions from the first
            // adapter item.
            lockedCount = 0;
            trackIndex = 0;
            positionMap.clear();
            return AlbumConverter.convertList(new PlayableMapper(), adapter.getItems());
        }

        /**
         * 将音频转换为可播放项，并记录列表位置映射
        * */
        class PlayableMapper extends XmlyTrackMapper {
            public PlayableMapper() {
                super(album.getCoverUrl());
            }

            @Override
            public Playable convert(Track track) {
                Playable item = super.convert(track);
                // Authorized tracks and tracks in paidTrackIds both get type 4096. Only trial
                // tracks get the "payTryListen_" prefix on their URL.
                if (track.isAuthorized()) {
                    item.setType(4096);
                    item.setUrl(item.getId());
                } else {
                    //排除锁定项
                    if (!paidTrackIds.contains(track.getDataId())) {
                        // A locked track gets no Playable, and every later position is shifted
                        // back by the number of locked tracks so far.
                        lockedCount++;
                        positionMap.put(trackIndex, trackIndex - lockedCount);
                        trackIndex++;
                        return null;
                    } else {
                        item.setType(4096);
                        item.setUrl("payTryListen_" + item.getId());
                    }
                }

                // For [A authorized, B locked, C trial] the map is 0→0, 1→0, 2→1, so tapping C
                // seeks to playlist index 1.
                positionMap.put(trackIndex, trackIndex - lockedCount);
                trackIndex++;
                return item;
            }
        }
    }

    /**
     * Keeps every page loaded so far in tracks, so switching back to the track-list mode
     * redisplays them without reloading.
     */
    private static class TrackListLoader implements TrackListCallback, PageLoadable {
        private List<Track> tracks = new ArrayList<>();
        private TrackPagePresenter loader;
        private AlbumDetailFragment fragment;
        private String albumId;
        private View headerView;
        private ListViewProvider provider;

        public TrackListLoader(AlbumDetailFragment fragment, ListViewProvider provider, String albumId) {
            this.fragment = fragment;
            this.albumId = albumId;
            this.provider = provider;
        }

        @Override
        public void start() {
            // A new TrackPagePresenter is created on each start. refresh loads the first page and
            // reports back through this callback.
            loader = new TrackPagePresenter(fragment, this);
            loader.setAlbumId(albumId);
            loader.refresh();
        }

        @Override
        public void showTrial(boolean show) {
            TrackListView listView = provider.getListView(true);
            if (show) {
                addHeader();
                listView.setTracks(tracks, 0);
                // Pull-to-refresh is disabled while load-more is enabled. The refresh listener
                // still resets to page 1 if it is ever triggered.
                listView.setLoader(getPageLoader(), false, true, new HeaderRecyclerView.LoadingListener() {
                    @Override
                    public void onRefresh() {
                        loader.setPage(1);
                        loader.refresh();
                    }

                    @Override
                    public void onLoadMore() {
                        loader.loadNextPage();
                    }
                });
            } else {
                // The header exists only after the list has been shown once, so hiding before that
                // does nothing.
                if (headerView != null) {
                    listView.removeHeader(headerView);
                }
            }
        }

        @Override
        public void onLoadStart() {
            fragment.showLoading();
        }

        @Override
        public void onFirstPage(List<Track> tracks) {
            // The first page replaces any earlier tracks, for example after the sort order
            // changes.
            this.tracks.clear();
            this.tracks.addAll(tracks);
            provider.getListView(true).setTracks(this.tracks, 0);
        }

        @Override
        public void onNextPage(List<Track> tracks) {
            this.tracks.addAll(tracks);
            provider.getListView(true).setTracks(this.tracks, -1);
        }

        @Override
        public void onLastPage() {
            provider.getListView(true).onNoMoreData();
        }

        @Override
        public void onError(String msg) {
            // On error the already loaded rows are set again, which also ends the loading state
            // through onLoadFinished.
            provider.getListView(true).setTracks(this.tracks, 0);
        }

        private void addHeader() {
            // The header is inflated once and reused across mode switches.
            if (headerView == null) {
                headerView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_patch_track_list_header, null);
                final TextView sort = (TextView) headerView.findViewById(R.id.tv_list_sort);
                final Drawable orderDesc = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
                final Drawable orderAsc = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
                sort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new order is the negation of the loader's current isPlaying() state.
                        // The list is then refreshed and the icon swapped to match.
                        boolean desc = !loader.isPlaying();
                        loader.setDescending(desc);
                        loader.refresh();
                        sort.setCompoundDrawables(desc ? orderDesc : orderAsc, null, null, null);
                    }
                });
            }

            TextView count = (TextView) headerView.findViewById(R.id.tv_track_count);
            // The count is refreshed on every show. If the album has not loaded, the inflated text
            // stays.
            if (fragment.album != null) {
                count.setText(String.format("（共%d首）", fragment.album.getIncludeTrackCount()));
            }

            TrackListView listView = provider.getListView(true);
            // Checked first so that repeated shows never add the same header twice.
            if (!listView.hasHeader(headerView)) {
                listView.addHeader(headerView);
            }
        }

        private Context getContext() {
            return fragment.getContext();
        }

        public PlayerStatus getPageLoader() {
            return loader;
        }
    }

    interface ListViewProvider {
        TrackListView getListView(boolean paidMode);
    }

    /**
     * Supplies the detail-mode content: a single placeholder Track carrying the data id that
     * AlbumTrackAdapter maps to view type 3, the description view.
     */
    private static class TrialTrackLoader implements PageLoadable {
        private ListViewProvider provider;

        public TrialTrackLoader(ListViewProvider provider) {
            this.provider = provider;
        }

        @Override
        public void showTrial(boolean show) {
            if (show) {
                ArrayList<Track> tracks = new ArrayList<>();
                Track track = new Track();
                track.setDataId(-15728655L);
                tracks.add(track);

                TrackListView listView = provider.getListView(false);
                // No loader or listener is passed, and refresh and load-more are off, because the
                // description is a single row.
                listView.setLoader(null, false, false, null);
                listView.setTracks(tracks, 0);
            }
        }

        /**
         * Nothing to load. Hiding is also a no-op, since the track loader's setTracks replaces
         * this row.
         */
        @Override
        public void start() {

        }
    }

    /**
     * start begins loading, and showTrial(true/false) puts the loader's content into the shared
     * list or takes it out. setPaidMode always hides one loader, then shows one.
     */
    interface PageLoadable {

        void start();

        void showTrial(boolean isTrial);
    }

}

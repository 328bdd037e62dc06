/*
 * Shows one album's detail page: it loads the album by the id in its arguments, fills the header
 * and the cover images, and builds a presenter that drives a track list in a shared
 * HeaderRecyclerView. Two tabs share that list. The track tab pages tracks in through
 * TrackListLoader. The detail tab shows a single placeholder row that PayTrackAdapter renders as
 * the album's rich intro. AlbumDetailPresenterImpl hands the real TrackListView only to the loader
 * of the active tab, so callbacks from the hidden tab are dropped. Tapping a free or purchased
 * track builds a playlist that leaves out locked tracks and starts LocalAudioPlayer at the
 * matching position.
 */
package com.jaltalor.platform.album.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.album.tracklist.AlbumTrackAdapter;
import com.jaltalor.platform.album.tracklist.PlayingChecker;
import com.jaltalor.platform.album.tracklist.item.TrackItemView;
import com.jaltalor.platform.pushaudio.PaidAlbumPusher;
import com.jaltalor.platform.holder.AlbumChannelHolder;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.http.helper.PageStatistics;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.DeviceUtils;
import com.jaltalor.platform.util.FormatUtil;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.mapper.XmlyTrackMapper;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;
import com.jaltalor.platform.player.ui.PlayerStatus;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.paidalbum.BatchPaidAlbumsPresenter;
import com.jaltalor.platform.paidalbum.PaidAlbumsCallback;
import com.jaltalor.platform.paidalbum.TrackListCallback;
import com.jaltalor.platform.paidalbum.TrackPagePresenter;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.channel.HeaderFragment;
import com.jaltalor.platform.ui.fragment.album.AlbumDetailFragment;
import com.jaltalor.platform.ui.album.AlbumIntroFragment;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.RichTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 专辑详情
 */
public class AlbumDetailFragment2 extends HeaderFragment<AlbumChannelHolder> {

    /**
     * Created in showAlbum once an album has loaded, so it stays null after a load failure;
     * onDestroyView checks for that.
     */
    private AlbumDetailPresenter presenter;
    /**
     * Last URL given to setHeadBg. It lets repeated calls with the same URL return early, and the
     * blurred background is loaded only while it is still null or empty.
     */
    private String headImageUrl = null;
    /**
     * First album from the batch load. getHeaderImageUrl, the intro click handler and
     * TrackListLoader's header count all read it.
     */
    protected Album album;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final String albumId = getArguments().getString("albumId");
        // The callback reports either a failure message or the loaded album list.
        new BatchPaidAlbumsPresenter(this, new PaidAlbumsCallback() {
            @Override
            public void onFailure(String message) {
                // On failure the page is never bound, so the title comes from the albumTitle
                // argument and is made fully opaque; bindAlbumInfo would otherwise start it at
                // alpha 0.
                showError3(null);
                CommonTitleView.TitleConfig titleConfig = CommonTitleView.buildConfig(getArguments().getString("albumTitle"));
                titleConfig.style = 0;
                headerBinding.titleView.applyConfig(titleConfig);
                headerBinding.titleView.setActivity(getActivity());
                headerBinding.titleView.setTitleAlpha(255);
            }

            @Override
            public void onSuccess(List<Album> albums) {
                // Only the first album is used; an empty list shows the error state.
                // The field is set before showAlbum so the intro click handler can read it.
                if (albums.isEmpty()) {
                    onFailure(null);
                    return;
                }
                album = albums.get(0);
                showAlbum(albums.get(0));
            }
        }).loadAlbums(albumId);
        // This runs right after loadAlbums is started, so album is normally still null and the
        // header image falls back to the albumImg argument.
        initHeadBg();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page statistics under key "7" are started here and ended in onStop.
        PageStatistics.get("7").onPageStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistics.get("7").onPageEnd();
    }

    public void showAlbum(Album album) {
        // The presenter is set up before bindAlbumInfo because the tab click listeners bound there
        // call presenter.switchTab. init also attaches the adapter and starts the first page load.
        presenter = createPresenter(album);
        presenter.init();

        showLoading();

        // 显示专辑基本信息、播放歌曲按钮
        AlbumDetailFragment.bindTitleView(String.valueOf(album.getId()), headerBinding.titleView, getActivity(), this);
        bindAlbumInfo(album);

        presenter.onAlbumLoaded(album);
    }

    /**
     * Hook that lets a subclass supply its own presenter for the loaded album.
     */
    protected AlbumDetailPresenter createPresenter(Album album) {
        return new AlbumDetailPresenterImpl(this, recyclerView, album);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != presenter) {
            // The presenter releases the playback monitor that is bound to the track adapter.
            presenter.destroy();
        }
    }

    @Override
    public void onDestroy() {
        LocalAudioPlayer.stopStatic();
        super.onDestroy();
    }

    private void initHeadBg() {
        final String imageUrl = getHeaderImageUrl();
        // With no loaded album and no albumImg argument, no image is loaded here.
        if (!TextUtils.isEmpty(imageUrl)) {
            setHeadBg(imageUrl);
        }
    }

    private void bindAlbumInfo(Album album) {
        // album is set by now, so getHeaderImageUrl returns the album's large cover rather than
        // the argument image.
        bindHeader(getHeaderImageUrl(), getHeaderImageView());
        contentBinding.title.setText(album.getAlbumTitle());
        contentBinding.announcer.setText(album.getAnnouncer() == null ? null : album.getAnnouncer().getNickname());
        contentBinding.playCount.setText(String.format("\u64ad\u653e\u91cf %s", FormatUtil.formatCount(album.getPlayCount())));
        // INVISIBLE, not GONE, keeps the intro's layout space when the album has no intro.
        if (TextUtils.isEmpty(album.getAlbumIntro()))
            contentBinding.briefIntro.setVisibility(View.INVISIBLE);
        else {
            contentBinding.briefIntro.setVisibility(View.VISIBLE);
            contentBinding.briefIntro.setText(album.getAlbumIntro());
        }
        //标题
        headerBinding.titleView.setTitle(album.getAlbumTitle());
        // The title starts fully transparent; the failure path is the only place in this class
        // that raises it to 255.
        headerBinding.titleView.setTitleAlpha(0);

        // The list tab shows the paged track list and the detail tab shows the rich-intro
        // placeholder; each click also moves the selected state between the two tab views.
        contentBinding.channelList.setOnClickListener(new View.OnClickListener() {//节目列表
            @Override
            public void onClick(View v) {
                presenter.switchTab(true);
                contentBinding.channelList.setSelected(true);
                contentBinding.channelDetail.setSelected(false);
            }
        });
        // The list tab starts selected, matching the presenter's default isPaidTab of true.
        contentBinding.channelList.setSelected(true);
        contentBinding.channelDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.switchTab(false);
                contentBinding.channelList.setSelected(false);
                contentBinding.channelDetail.setSelected(true);
            }
        });

        //缩略图
        ((ViewGroup.MarginLayoutParams)contentBinding.cover.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        // If an albumImg argument was given, headImageUrl already holds it, so this call only
        // reloads the thumbnail and the blurred background keeps the first image.
        setHeadBg(album.getCoverUrl());
        contentBinding.briefIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fragment field at click time rather than the method parameter, so a
                // null album just ignores the click.
                Album album = AlbumDetailFragment2.this.album;
                if (album == null)
                    return;

                String name = album.getAnnouncer() == null ? null : album.getAnnouncer().getNickname();
                AlbumIntroFragment.IntroContent introContent = new AlbumIntroFragment.IntroContent(album.getAlbumTitle(), name, album.getCoverUrl(), album.getCoverUrlLarge(), album.getAlbumIntro());
                NavigationHelper.create(getActivity()).startFragment(AlbumIntroFragment.newInstance(introContent));
            }
        });
    }

    @Override
    protected View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    /**
     * 详情
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_pay_album_detail_header;
    }

    /**
     * 高斯模糊背景
     */
    @Override
    protected String getHeaderImageUrl() {
        // Order of preference: the loaded album's large cover, then the albumImg argument, else
        // null. The local variable below shadows the field of the same name.
        if (album != null)
            return album.getCoverUrlLarge();
        String headImageUrl = getArguments().getString("albumImg");
        if (headImageUrl != null)
            return headImageUrl;
        return null;
    }

    @Override
    protected ImageView getHeaderImageView() {
        return contentBinding.headerBg;
    }

    private void setHeadBg(String imageUrl) {
        // Calling this twice with the same URL logs and returns on the second call, so no image
        // reloads.
        if (headImageUrl != null && headImageUrl.equals(imageUrl)) {
            LogUtil2.debug("AlbumDetailFragment", "setHeadBg() is equal.", imageUrl);
            return;
        }
        // The thumbnail is reloaded for every new URL, at a 130 by 130 size.
        AlbumImageLoader.loadCover(contentBinding.cover, imageUrl, R.mipmap.jaltalor_loading_img_1_to_1, 8, 130, 130);
        // The blurred background is loaded only while no earlier URL is stored. For example,
        // argument image A and then cover B loads the blur from A alone, while B updates only the
        // thumbnail.
        if (TextUtils.isEmpty(headImageUrl)) {
            ImageLoader.with(getActivity()).load(imageUrl).error(R.drawable.jaltalor_bg_album_detail_head_default).placeholder(R.drawable.jaltalor_bg_album_detail_head_default).bitmapTransform(AlbumImageLoader.blurTransformation()).into(contentBinding.headerBg);
        }
        headImageUrl = imageUrl;
    }

    /**
     * These argument keys are read back in onActivityCreated, getHeaderImageUrl and the failure path.
     */
    public static AlbumDetailFragment2 newInstance(String albumId, String albumImg, String albumTitle) {
        AlbumDetailFragment2 fragment = new AlbumDetailFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putString("albumImg", albumImg);
        bundle.putString("albumTitle", albumTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 免费试听项
     */
    protected static class TryListenTrackItem extends TrackItemView {
        /**
         * Used for rows the adapter types as TRY_LISTEN, which are tracks whose ids are in the
         * purchased set; it differs from the base view only in its layout.
         */
        public TryListenTrackItem(Context context, PlayingChecker playingChecker) {
            super(context, playingChecker);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_flavor_wifi_item_track_try_listen;
        }
    }

    protected static class TrackItemHolder extends TrackItemView<Track> {

        public TrackItemHolder(Context context, PlayingChecker playingChecker) {
            super(context, playingChecker);
        }


        @Override
        protected void initViews() {
            super.initViews();
            // Rows of type PAY use this view; the overlay is added last and fills the parent, so
            // it draws over the row's other children.
            View lock = new View(getContext());
            lock.setBackgroundColor(0xBBFFFFFF);
            lock.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            addView(lock);
        }

        @Override
        public void bindTrack(int position, Track model) {
            // In reverse order with a total of 20, position 0 shows 20 and position 19 shows 1;
            // otherwise position 0 shows 1.
            if (null != sortStatus && sortStatus.isReverseOrder()) {//逆序

                tvIndex.setText(String.valueOf(sortStatus.getTotalCount() - position));
            } else {
                tvIndex.setText(String.valueOf(position + 1));
            }

            tvTitle.setText(model.getTrackTitle());
            tvPlayCount.setText(FormatUtil.formatCount((long) model.getPlayCount()));
            tvDuration.setText(FormatUtil.formatDuration(model.getDuration()));
        }
    }


    /**
     * Owns the adapter, the two loaders and the list view, and is passed to them as both
     * PlayingChecker and TrackListProvider. isPaidTab decides which loader receives the real list
     * view.
     */
    public static class AlbumDetailPresenterImpl implements
            PlayingChecker, TrackListProvider, AlbumDetailPresenter {

        private AlbumTrackAdapter adapter;
        private TrackLoader trackLoader;
        private TrackLoader tryListenLoader;
        private TrackListView trackListView;
        private AlbumDetailFragment2 fragment;
        private LocalPlaybackMonitor trackPlayer;
        HeaderRecyclerView recyclerView;
        private Album album;
        private PaidAlbumPusher payHelper;
        private String albumId;

        /**
         * Ids parsed from the album's pay track ids. It is read by the adapter's view typing and
         * the playlist builder, and it is handed to PaidAlbumPusher.
         */
        Set<Long> purchasedTrackIds = new HashSet<>();
        /**
         * Returned to the loader of the hidden tab, so that loader's page results and header
         * changes have no effect on the shared RecyclerView.
         */
        private TrackListView emptyTrackListView = new TrackListView() {
            @Override
            public boolean hasHeaderView(View view) {
                return false;
            }

            @Override
            public void addHeaderView(View view) {

            }

            @Override
            public void removeHeaderView(View view) {

            }

            @Override
            public void setTracks(List<Track> tracks, int currentPlayingTrackId) {

            }

            @Override
            public void setNoMoreData() {

            }

            @Override
            public void bindLoader(PlayerStatus status, boolean pullRefreshEnabled, boolean loadingMoreEnabled, HeaderRecyclerView.LoadingListener loadingListener) {

            }

            @Override
            public void pushTrack(int index) {

            }
        };
        /**
         * Starts on the track tab; init applies this value through switchTab.
         */
        protected boolean isPaidTab = true;

        public AlbumDetailPresenterImpl(AlbumDetailFragment2 fragment,
                                        HeaderRecyclerView recyclerView,
                                        Album album) {
            this.fragment = fragment;
            this.recyclerView = recyclerView;
            this.album = album;
            albumId = String.valueOf(album.getId());
            // Parsed in the constructor so the purchased set is ready before the adapter computes
            // view types.
            parsePurchasedIds(album);
        }

        @Override
        public void init() {
            // The monitor must exist before setupAdapter, which binds the adapter to it.
            trackPlayer = new LocalPlaybackMonitor(albumId, (byte) 6);
            setupAdapter(albumId);
            trackLoader = new TrackListLoader(fragment, this, albumId);
            trackLoader.load();

            tryListenLoader = new PayPlaceholderLoader(this);
            tryListenLoader.load();
            // The list view must be assigned before switchTab, because setShown asks
            // getTrackListView for it.
            trackListView = new TrackListViewImpl(adapter, recyclerView, this);
            switchTab(isPaidTab);
        }

        @Override
        public TrackListView getTrackListView(boolean paid) {

            // The active tab's loader gets the real view; the other loader gets the no-op view.
            if (isPaidTab == paid) {
                return trackListView;
            } else {

                return emptyTrackListView;
            }
        }

        @Override
        public void destroy() {
            if (null != trackPlayer) {
                trackPlayer.release();
            }
        }

        @Override
        public void switchTab(boolean isPaidTab) {
            // The old tab is hidden before the flag changes, while getTrackListView still gives
            // that loader the real view so it can remove its header. Then the new tab is shown. In
            // init both steps act on the track loader; its hide step does nothing then, since its
            // header has not been inflated yet.
            if (this.isPaidTab) {
                trackLoader.setShown(false);
            } else {
                tryListenLoader.setShown(false);
            }
            this.isPaidTab = isPaidTab;
            if (this.isPaidTab)
                trackLoader.setShown(true);
            else
                tryListenLoader.setShown(true);
        }

        /**
         * Spaces are removed and the string is split on commas, and entries that do not parse are
         * logged and skipped. For example, "12, 34,x" yields {12, 34}, and an empty string yields
         * nothing.
         */
        public void parsePurchasedIds(Album album) {
            String payTrack = album.getPayTrackIds();
            if (null != payTrack) {
                payTrack = payTrack.replace(" ", "");
                String[] raw = payTrack.split(",");
                for (String trackId : raw) {
                    try {
                        Long id = Long.valueOf(trackId);
                        purchasedTrackIds.add(id);
                    } catch (NumberFormatException e) {
                        LogUtil2.info("PayAlTAG", "HasPayPage()", e);
                    }
                }
            }
        }

        public Context getContext() {
            return fragment.getContext();
        }

        private void setupAdapter(String albumId) {

            // The presenter is passed both as the owner and as the PlayingChecker.
            adapter = new PayTrackAdapter(this, getContext(), albumId, this);
            trackPlayer.bind(adapter);
            recyclerView.setAdapter(adapter);
            adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {

                @Override
                public void onItemClick(int index, View v, Track model) {
                    // Clicks are handled by row type: free and purchased rows start playback,
                    // header rows do nothing, and locked rows show a toast.
                    int viewType = adapter.getItemViewType(index);
                    if (viewType == PayTrackAdapter.ViewStyle.FREE
                            || viewType == PayTrackAdapter.ViewStyle.TRY_LISTEN) {
                        //免费、试听项
                        isPlaying(index);
                        // The return value of isPlaying is ignored here; the monitor is activated
                        // again after playback may have started.
                        trackPlayer.activate();
                    } else if (viewType == PayTrackAdapter.ViewStyle.HEADER) {
                        //头部

                    } else {

                        ToastUtils.showToast("\u8d2d\u4e70\u8be5\u4e13\u8f91\u540e\u65b9\u53ef\u7545\u542c\u54e6~");
                    }
                }

            });

            adapter.setItemListener(new ClickableItem.ClickListener() {
                @Override
                public void onChildClick(View view, int index) {
                    int viewType = adapter.getItemViewType(index);
                    if (viewType == PayTrackAdapter.ViewStyle.FREE
                            || viewType == PayTrackAdapter.ViewStyle.TRY_LISTEN) {
                        //免费、试听项
                        final int id = view.getId();
                        // Only the push button child of a free or purchased row starts a push for
                        // that row.
                        if (id == R.id.iv_push) {
                            purchaseTrack(index);
                        }
                    } else if (viewType == PayTrackAdapter.ViewStyle.HEADER) {
                        //头部

                    } else {

                        ToastUtils.showToast("\u8d2d\u4e70\u8be5\u4e13\u8f91\u540e\u65b9\u53ef\u7545\u542c\u54e6~");
                    }
                }
            });

        }

        public Album getAlbum() {
            return album;
        }

        /**
         * The counters and the offset map are reset before each conversion, because convert fills
         * them while it walks the adapter items in order.
         */
        private List<Playable> buildPlayableList() {
            lockedCount = 0;
            trackIndex = 0;
            positionOffsets.clear();
            return AlbumConverter.convertList(new PlayableListBuilder(), adapter.getItems());
        }

        /**
         * 播放列表
         */
        class PlayableListBuilder extends XmlyTrackMapper {
            public PlayableListBuilder() {
                super(album.getCoverUrl());
            }

            @Override
            public Playable convert(Track track) {
                Playable playable = super.convert(track);
                // Free tracks and purchased tracks become playables of type 4096 and differ only
                // in their URL. Any other track is locked and yields null.
                if (track.isFree()) {//免费试听
                    playable.setType(4096);
                    playable.setUrl(playable.getId());
                } else if (!purchasedTrackIds.contains(track.getId())) {//未付费
                    // Worked example for items [free, locked, purchased]: free maps 0 to 0, locked
                    // raises lockedCount to 1 and maps 1 to 0, and purchased maps 2 to 1. Each
                    // kept track thus maps to its position among the non-null results.
                    lockedCount++;
                    positionOffsets.put(trackIndex, trackIndex - lockedCount);
                    trackIndex++;
                    return null;
                } else { //付费
                    playable.setType(4096);
                    playable.setUrl("payTryListen_" + playable.getId());
                }
                positionOffsets.put(trackIndex, trackIndex - lockedCount);
                trackIndex++;
                return playable;
            }
        }

        /**
         * State shared between buildPlayableList and PlayableListBuilder; it is valid only right
         * after a build.
         */
        private int lockedCount = 0;
        private int trackIndex = 0;
        private SparseIntArray positionOffsets = new SparseIntArray();

        @Override
        public boolean isPlaying(int index) {
            // Each call activates the monitor and rebuilds the playlist from the current adapter
            // items.
            if (null == album) return false;
            trackPlayer.activate();
            List<Playable> playables = buildPlayableList();
            // SparseIntArray returns 0 for an index it has no entry for.
            int playlistIndex = positionOffsets.get(index);

            LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
            PlayerExtra extra = new PlayerExtra(album, String.valueOf(album.getId()), (byte) 6);
            // If the player already holds this album's list at the same position, nothing changes
            // and the method reports whether the player is paused. Otherwise the playlist is
            // replaced and playback starts at the mapped position.
            if (extra.getTag().equals(LocalAudioPlayer.getCurrentTag())) {
                int playIndex = player.getPlayIndex();
                if (playIndex == playlistIndex) {
                    return !player.isPlaying();
                } else {
                    player.setPlaylist(playables, extra);
                    player.play(playlistIndex);
                }
            } else {

                player.setPlaylist(playables, extra);
                player.play(playlistIndex);
            }

            return true;
        }

        /**
         * 推送音频
         */
        public void purchaseTrack(int position) {
            // The pusher is created once, on first use, and shares the live purchased-id set.
            if (null == payHelper) {
                payHelper = new PaidAlbumPusher(purchasedTrackIds);
            }
            // position is an adapter index, or -1 when it comes from the header's push-all button.
            payHelper.pushPaidAlbum(album, adapter.getItems(), position);
        }

        @Override
        public void onAlbumLoaded(Album album) {
        }

        /**
         * 适配器
         */
        static class PayTrackAdapter extends AlbumTrackAdapter {

            /**
             * The presenter is kept so view typing can see the purchased ids and the header row
             * can read the album.
             */
            public PayTrackAdapter(AlbumDetailPresenterImpl presenter, Context context, String albumId, PlayingChecker playingChecker) {
                super(context, albumId, playingChecker);
                this.presenter = presenter;
            }

            @Override
            protected BaseRecyclerAdapter.ViewFactory createFactory() {
                return new TrackViewFactory(this);
            }

            final AlbumDetailPresenterImpl presenter;


            static class TrackViewFactory extends BaseRecyclerAdapter.ItemFactory {

                final PayTrackAdapter adapter;

                TrackViewFactory(PayTrackAdapter adapter) {
                    this.adapter = adapter;
                }

                @Override
                public View createView(int viewType) {
                    // PAY gets the overlaid locked row, TRY_LISTEN the try-listen layout, HEADER
                    // the rich intro, and FREE or any other type the plain track view.
                    if (viewType == ViewStyle.PAY) {
                        return new TrackItemHolder(adapter.context, adapter.playingChecker);
                    } else if (viewType == ViewStyle.TRY_LISTEN) {
                        return new TryListenTrackItem(adapter.context, adapter.playingChecker);
                    } else if (viewType == ViewStyle.HEADER) {
                        return adapter.createHeaderView(adapter.presenter.getAlbum());
                    }

                    return new TrackItemView<>(adapter.context, adapter.playingChecker);
                }
            }

            class ViewStyle {

                /**
                 * Values returned by getItemViewType and checked by createView and the click
                 * listeners.
                 */
                static final int FREE = 0;
                static final int PAY = 1;
                static final int TRY_LISTEN = 2;
                static final int HEADER = 3;
            }

            @Override
            public int getItemViewType(int position) {
                Track track = getItem(position);
                // This id is the one PayPlaceholderLoader gives its single row, so that row
                // renders as the intro header.
                if (track.getId() == -15728655L) {
                    return ViewStyle.HEADER;
                } else if (track.isFree()) {
                    return ViewStyle.FREE;
                } else {
                    if (presenter.purchasedTrackIds.contains(track.getId())) {

                        return ViewStyle.TRY_LISTEN;
                    } else {
                        return ViewStyle.PAY;
                    }

                }
            }

            public RichTextView createHeaderView(Album album) {
                // Padding is 12dp on the top and sides and 50dp at the bottom. The text width is
                // the screen width minus both side paddings, so for a 1080px screen at 3x density
                // it is 1080 - 36 - 36 = 1008px.
                RichTextView richTextView = new RichTextView(presenter.recyclerView.getContext());
                int padding1 = DensityUtils.dp2px(12.0F);
                int padding2 = DensityUtils.dp2px(50.0F);
                richTextView.setPadding(padding1, padding1, padding1, padding2);
                richTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                richTextView.setTextColor(0xFF666666);

                richTextView.setViewWidth(DeviceUtils.getScreenWidth(context) - padding1 - padding1);
                richTextView.setRichText(album.getRichIntro());
                return richTextView;
            }
        }
    }

    /**
     * Lifecycle used by the fragment: init once after creation, then onAlbumLoaded, switchTab on
     * tab clicks, and destroy with the view.
     */
    interface AlbumDetailPresenter {
        void init();

        void onAlbumLoaded(Album album);

        void destroy();

        void switchTab(boolean isPaidTab);
    }

    /**
     * 节目列表（分页加载）
     */
    private static class TrackListLoader implements TrackLoader, TrackListCallback {

        /**
         * Fetched from the provider on every use, so results go nowhere while this tab is hidden.
         */
        private TrackListProvider trackListProvider;
        private AlbumDetailFragment2 fragment;
        private TrackPagePresenter pagingLoader;
        private String albumId;
        /**
         * Every page loaded so far. It is re-sent to the list when the tab is shown again, and on
         * errors.
         */
        private List<Track> tracks = new ArrayList<>();


        public TrackListLoader(AlbumDetailFragment2 fragment, TrackListProvider trackListProvider, String albumId) {
            this.fragment = fragment;
            this.albumId = albumId;
            this.trackListProvider = trackListProvider;
        }

        @Override
        public void load() {
            // The paging presenter is created by load, so setShown and the header's sort button
            // depend on load having run first.
            pagingLoader = new TrackPagePresenter(fragment, this);
            pagingLoader.setAlbumId(albumId);
            pagingLoader.refresh();
        }

        @Override
        public void setShown(boolean show) {
            // Showing adds the header, restores the cached tracks and binds paging with
            // pull-to-refresh off and load-more on.
            TrackListView trackListView = trackListProvider.getTrackListView(true);
            if (show) {
                //RecyclerView添加头部
                inflateHeader();
                trackListView.setTracks(tracks, 0);
                //绑定监听
                trackListView.bindLoader(getPagingLoader(), false, true, new HeaderRecyclerView.LoadingListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh restarts from page 1; the cached list is replaced in
                        // onRefreshed.
                        pagingLoader.setPage(1);
                        pagingLoader.refresh();
                    }

                    @Override
                    public void onLoadMore() {
                        pagingLoader.loadNextPage();
                    }
                });
            } else {

                // Hiding only removes the header; the rows are replaced when the other tab sets
                // its own tracks.
                if (null != headerView) trackListView.removeHeaderView(headerView);
            }
        }

        @Override
        public void onLoading() {
            fragment.showLoading();
        }

        @Override
        public void onRefreshed(List<Track> tracks) {

            this.tracks.clear();
            this.tracks.addAll(tracks);
            // A refresh replaces the cache and scrolls to position 0.
            trackListProvider.getTrackListView(true).setTracks(this.tracks, 0);
        }

        @Override
        public void onLoadedMore(List<Track> tracks) {
            this.tracks.addAll(tracks);
            // -1 appends the page without scrolling.
            trackListProvider.getTrackListView(true).setTracks(this.tracks, -1);
        }

        @Override
        public void onNoMoreData() {
            trackListProvider.getTrackListView(true).setNoMoreData();
        }

        @Override
        public void onError(String errorMsg) {
            // The cached list is shown again, which also ends the list's loading state through
            // onLoadFinished.
            trackListProvider.getTrackListView(true).setTracks(tracks, 0);
        }

        private View headerView;

        private void inflateHeader() {
            TextView tvSort;
            Drawable drawableAsc, drawableDesc;
            // The header and its listeners are created once and reused across tab switches.
            if (null == headerView) {
                headerView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_flavor_wifi_patch_track_list_header_pay,
                        null);
                //倒序和顺序
                tvSort = (TextView) headerView.findViewById(R.id.tv_list_sort);
                drawableDesc = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_daoxu);
                drawableAsc = DensityUtils.getDrawable(R.mipmap.jaltalor_album_detail_btn_shunxu);
                tvSort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips the paging order, reloads from the start and swaps the
                        // sort icon.
                        boolean reverseOrder = !pagingLoader.isReverseOrder();
                        pagingLoader.setReverseOrder(reverseOrder);
                        pagingLoader.refresh();
                        tvSort.setCompoundDrawables(reverseOrder ? drawableDesc : drawableAsc, null, null, null);
                    }
                });
                headerView.findViewById(R.id.tv_push_all).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // -1 is passed as the position for pushing the whole list.
                        trackListProvider.getTrackListView(true).pushTrack(-1);
                    }
                });
            }
            TextView tvCount = (TextView) headerView.findViewById(R.id.tv_track_count);
            // The track count is refreshed each time the tab is shown, once the album is known.
            if (null != fragment.album)
                tvCount.setText(String.format("\uff08\u5171%d\u9996\uff09", fragment.album.getIncludeTrackCount()));
            TrackListView trackListView = trackListProvider.getTrackListView(true);
            // The check keeps the reused header from being added twice.
            if (!trackListView.hasHeaderView(headerView))
                trackListView.addHeaderView(headerView);
        }

        private Context getContext() {
            return fragment.getContext();
        }

        public PlayerStatus getPagingLoader() {
            return pagingLoader;
        }
    }

    /**
     * Track列表，绑定RecyclerView
     */
    private static class TrackListViewImpl implements TrackListView {

        /**
         * Sends the list updates to the shared adapter and RecyclerView, and forwards push
         * requests to the presenter.
         */
        private AlbumTrackAdapter adapter;
        private HeaderRecyclerView recyclerView;
        private final AlbumDetailPresenterImpl presenter;


        public TrackListViewImpl(AlbumTrackAdapter adapter, HeaderRecyclerView recyclerView, AlbumDetailPresenterImpl presenter) {
            this.adapter = adapter;
            this.recyclerView = recyclerView;
            this.presenter = presenter;
        }

        @Override
        public boolean hasHeaderView(View headerView) {
            return recyclerView.isHeaderView(headerView);
        }

        @Override
        public void addHeaderView(View headerView) {
            recyclerView.addHeaderView(headerView);
        }

        @Override
        public void removeHeaderView(View headerView) {
            recyclerView.removeHeaderView(headerView);
        }

        @Override
        public void setTracks(List<Track> tracks, int playingTrackId) {
            // The adapter's contents are replaced in full on every call, not merged.
            adapter.clear();
            adapter.addAll(tracks);
            adapter.notifyDataSetChanged();

            recyclerView.onLoadFinished();
            // Despite its name, playingTrackId is used as a scroll position; 0 scrolls to the top
            // and -1 leaves the scroll as it is.
            if (playingTrackId != -1)
                recyclerView.scrollToPosition(playingTrackId);
        }

        @Override
        public void setNoMoreData() {
            // Sets the RecyclerView's noMoreData flag directly.
            recyclerView.noMoreData = true;

        }

        @Override
        public void bindLoader(PlayerStatus playerPresenter, boolean enableRefresh, boolean enableloadMore, HeaderRecyclerView.LoadingListener listener) {
            // A null status and listener are accepted; the placeholder tab passes null for both.
            adapter.setPlayerStatus(playerPresenter);
            recyclerView.setPullRefreshEnabled(enableRefresh);
            recyclerView.setLoadingMoreEnabled(enableloadMore);
            recyclerView.setLoadingListener(listener);
        }

        @Override
        public void pushTrack(int index) {
            presenter.purchaseTrack(index);
        }
    }


    /**
     * Implemented by the presenter to give each tab either the real list view or the no-op view.
     */
    interface TrackListProvider {
        TrackListView getTrackListView(boolean paid);
    }

    /**
     * setShown(true) and setShown(false) are called from switchTab as tabs change; load is called
     * once from init.
     */
    interface TrackLoader {
        void load();

        void setShown(boolean show);
    }

    /**
     * RecyclerView代理
     */
    interface TrackListView {

        /**
         * Every loader update goes through this interface, so the presenter can swap in a no-op
         * implementation.
         */
        void setNoMoreData();

        void pushTrack(int index);

        void bindLoader(PlayerStatus playerPresenter, boolean enableRefresh, boolean enableloadMore, HeaderRecyclerView.LoadingListener listener);

        void setTracks(List<Track> tracks, int playingTrackId);

        boolean hasHeaderView(View headerView);

        void addHeaderView(View headerView);

        void removeHeaderView(View headerView);
    }

    /**
     * 用于占位的加载器
     */
    private static class PayPlaceholderLoader implements TrackLoader {

        /**
         * Used for the detail tab. It loads nothing and only shows one placeholder row.
         */
        private TrackListProvider trackListProvider;

        public PayPlaceholderLoader(TrackListProvider trackListProvider) {
            this.trackListProvider = trackListProvider;
        }


        @Override
        public void setShown(boolean show) {
            if (show) {
                // A single track carrying the header sentinel id becomes the rich-intro row in the
                // adapter.
                ArrayList<Track> tracks = new ArrayList<>();
                Track track = new Track();
                track.setId(-15728655L);
                tracks.add(track);

                TrackListView trackListView = trackListProvider.getTrackListView(false);
                // Binding null with both options off turns off refresh and load-more for this tab.
                trackListView.bindLoader(null, false, false, null);
                trackListView.setTracks(tracks, 0);
            }
        }

        @Override
        public void load() {

        }
    }
}

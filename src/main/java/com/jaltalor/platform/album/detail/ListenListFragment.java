/*
 * Shows a listen list's header and its paged tracks, and plays a tapped track through the shared
 * local audio player. On activity creation it reads the list id from the arguments and creates a
 * playback monitor. It then requests the list details, whose result is stored and fills the
 * header. Next it builds the adapter and binds it to the monitor, and finally starts loading track
 * pages; reaching the end of the list requests the next page. Row taps and play-button taps both
 * go through isPlaying, which does nothing until the details have arrived. The push button sends
 * the list, the loaded tracks, the tapped position and the total track count to a pusher.
 */
package com.jaltalor.platform.album.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.album.tracklist.PlayingChecker;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.column.ColumnPagePresenter;
import com.jaltalor.platform.column.ColumnPresenter;
import com.jaltalor.platform.holder.ExpandableIntroHolder;
import com.jaltalor.platform.http.bean.api.search.ColumnBatchResult.ListenListInfo;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.mapper.XmlyTrackMapper;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;
import com.jaltalor.platform.player.ui.PlayerStatus;
import com.jaltalor.platform.pushaudio.AlbumTracksPusher;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.channel.HeaderFragment;
import com.jaltalor.platform.ui.listenlist.ListenListDetailFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.DensityUtils;

import java.util.List;

/**
 * 听单列表页面
 */
public class ListenListFragment
        extends HeaderFragment<ExpandableIntroHolder>
        implements PlayingChecker {
    /**
     * Read from the "listenListId" argument and used as the key for the monitor, the details
     * request, the page loader and each PlayerExtra.
     */
    private String listenListId;
    /**
     * Keyed by list id and type 10, the same pair isPlaying puts in its PlayerExtra; bound to the
     * adapter in setupRecyclerView, activated before each play, and its listener is removed in
     * onDestroyView.
     */
    private LocalPlaybackMonitor detailLoader;
    private ColumnPresenter listenListLoader;
    /**
     * Stays null until onColumnLoaded runs, and isPlaying returns false while it is null.
     */
    private ListenListInfo listenList;
    private ColumnPagePresenter trackLoader;
    private ListenListTrackAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_listen_list_detail_header;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() returns null unless arguments were set, so the fragment must be created
        // through newInstance.
        listenListId = getArguments().getString("listenListId");
        detailLoader = new LocalPlaybackMonitor(listenListId, (byte) 10);
        //听单详情
        listenListLoader = new ColumnPresenter(this, new ColumnPresenter.ColumnView() {
            @Override
            public void onColumnLoaded(ListenListInfo listenListInfo) {
                // The info is stored before the header is bound so that playback and push can use
                // it from then on.
                listenList = listenListInfo;
                showLoading();
                bindHeader(listenListInfo);
            }

            @Override
            public void showError(String msg) {
                showError3(msg);
            }
        });
        listenListLoader.setColumnIds(listenListId);
        listenListLoader.loadColumns();
        // The page callbacks below use adapter, so it is created here, before the first page load
        // starts.
        setupRecyclerView(listenListId);
        //听单详情分页歌曲
        trackLoader = new ColumnPagePresenter(this, new ColumnPagePresenter.ColumnPageView<Track>() {
            @Override
            public void showPage(List<Track> items, int currentPage, int maxPage, int totalCount) {
                recyclerView.onLoadFinished();
                // Page 1 clears the rows, so a fresh first page replaces the list instead of
                // appending to it.
                if (currentPage == 1) {
                    adapter.clear();
                }
                // For example, page 3 of maxPage 3 turns off load-more, and that page's items are
                // still appended below.
                if (currentPage >= maxPage) {
                    recyclerView.setNoMoreData();
                }
                adapter.addAll(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void showError(String msg) {
                recyclerView.onLoadFinished();
                // The error screen shows only when no tracks are loaded; a failed later page
                // leaves the rows already shown in place.
                if (adapter.getItems().isEmpty()) {
                    showError3(msg);
                }
            }
        });
        trackLoader.setColumnId(listenListId);
        trackLoader.load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        detailLoader.unregisterListener();
    }

    @Override
    protected View attachSwipe(View root) {
        return createSwipeLayout(root);
    }

    private void setupRecyclerView(String columnId) {
        // The state object always reports not playing and gives the current item count as its
        // position.
        AdapterState adapterState = new AdapterState();
        adapter = new ListenListTrackAdapter(getContext(), this);
        detailLoader.bind(adapter);
        adapter.setPlaybackInfo(adapterState);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is off, which is why onRefresh below is empty.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                trackLoader.loadNextPage();
            }
        });
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View view, Track item) {
                // The result is ignored; the call only starts or keeps playback for the tapped
                // row.
                isPlaying(position);
            }
        });
        adapter.setItemListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                if (view.getId() == R.id.iv_push) {
                    // The total count from the pager goes along with the rows loaded so far.
                    new AlbumTracksPusher().pushAlbumTracks(listenList, adapter.getItems(), position, trackLoader.getTotalCount());
                }
            }
        });
    }

    /**
     * Returns whether the track at position is playing after the tap. If the player's current tag
     * is this list's and its index equals position, it reports !isPaused without touching the
     * player. Otherwise it loads every loaded row as the queue, plays at position and returns
     * true. Example: while the player sits paused at index 2 of this list, tapping 2 returns false
     * and tapping 4 restarts the queue at 4 and returns true.
     */
    @Override
    public boolean isPlaying(int position) {
        if (listenList == null) {
            return false;
        }
        detailLoader.activate();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        PlayerExtra extra = new PlayerExtra(listenList, listenListId, (byte) 10);
        // The tag built from the list info, id and type 10 tells whether the player's current
        // queue came from this list.
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentTag())) {
            if (player.getCurrentIndex() == position) {
                return !player.isPaused();
            }
            // The queue is rebuilt from all loaded pages, so a row's position equals its index in
            // the queue.
            player.play(getPlayables(), extra);
            player.playAt(position);
        } else {
            player.play(getPlayables(), extra);
            player.playAt(position);
        }
        return true;
    }

    private List<Playable> getPlayables() {
        // Maps the adapter's Track rows in order, which keeps queue indexes aligned with row
        // positions.
        return AlbumConverter.toPlayables(new XmlyTrackMapper(null), adapter.getItems());
    }

    /**
     * Track adapter whose rows are TrackViewHolder, so that their play taps reach the given
     * checker.
     */
    public class ListenListTrackAdapter extends ListenListDetailFragment.TrackAdapter {
        private PlayingChecker playingChecker;

        public ListenListTrackAdapter(Context context, PlayingChecker checker) {
            super(context);
            playingChecker = checker;
        }

        @Override
        protected BaseRecyclerAdapter.ItemFactory createFactory() {
            return new BaseRecyclerAdapter.FullWidthBinder() {
                @Override
                public View createView(int viewType) {
                    return new TrackViewHolder(context, playingChecker);
                }
            };
        }
    }

    /**
     * Track row that adds a play button and a push button, and routes their taps.
     */
    public class TrackViewHolder extends ListenListDetailFragment.TrackItemView {
        private ImageView playButton;
        private final PlayingChecker playingChecker;

        public TrackViewHolder(Context context, PlayingChecker checker) {
            super(context);
            playingChecker = checker;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_flavor_wifi_item_subject_audio;
        }

        @Override
        protected void initViews() {
            super.initViews();
            findViewById(R.id.iv_push).setOnClickListener(this);
            playButton = (ImageView) findViewById(R.id.iv_play);
            playButton.setOnClickListener(this);
        }

        @Override
        public void bindTrack(int position, Track track) {
            super.bindTrack(position, track);
            // The stop icon needs playingItem's id to equal the track id as a string; a null item,
            // a null id or a different id shows the try-listen icon.
            if (playingItem == null || playingItem.getId() == null || !playingItem.getId().equals(String.valueOf(track.getId()))) {
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
                return;
            }
            if (playingItem.isPlaying()) {
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
            } else {
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_push) {
                if (itemClickListener != null) {
                    // The track is put on the view's tag before the click is forwarded with the
                    // row's position.
                    v.setTag(track);
                    itemClickListener.onChildClick(v, position);
                }
            } else if (v.getId() == R.id.iv_play) {
                // The icon comes straight from the checker's result, not from a later player
                // event.
                if (playingChecker.isPlaying(position)) {
                    playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
                } else {
                    playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
                }
            }
        }
    }

    /**
     * Its loading flag is never changed, so isPlaying always returns false here.
     */
    class AdapterState implements PlayerStatus {
        private boolean loading = false;

        @Override
        public boolean isPlaying() {
            return loading;
        }

        @Override
        public int getPosition() {
            return adapter.getItemCount();
        }
    }

    /**
     * Fills the header from the list info. An empty description hides the text, the title bar is
     * configured only when a header binding exists, and an empty cover URL hides the cover and
     * skips loading it.
     */
    public void bindHeader(ListenListInfo column) {
        if (!TextUtils.isEmpty(column.getDescription())) {
            contentBinding.expandableText.setText(column.getDescription());
        } else {
            contentBinding.expandableText.setVisibility(View.GONE);
        }

        if (headerBinding != null) {
            CommonTitleView.TitleConfig config = CommonTitleView.createConfig(column.getTitle());
            config.showBack = true;
            headerBinding.titleView.setConfig(config);
            headerBinding.titleView.setActivity(getActivity());
        }

        if (TextUtils.isEmpty(column.getCoverUrl())) {
            contentBinding.cover.setVisibility(View.GONE);
            return;
        }

        ((ViewGroup.MarginLayoutParams) contentBinding.cover.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        ImageLoader.with(getContext())
                .load(column.getCoverUrl())
                .bitmapTransform(new RoundedCornersTransformation(DensityUtils.dp2px(10.0F), 0))
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable drawable) {
                        // The drawable's intrinsic size is handed to the cover view before it asks
                        // for a new layout.
                        int originalWidth = drawable.getIntrinsicWidth();
                        int originalHeight = drawable.getIntrinsicHeight();
                        contentBinding.cover.setImageDrawable(drawable);
                        contentBinding.cover.setOriginalSize(originalWidth, originalHeight);
                        contentBinding.cover.requestLayout();
                    }
                });
    }

    /**
     * Puts the id and title into the arguments that onActivityCreated reads.
     */
    public static ListenListFragment newInstance(String listenListId, String title) {
        ListenListFragment fragment = new ListenListFragment();
        Bundle arg = new Bundle();
        arg.putString("listenListId", listenListId);
        arg.putString("title", title);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected String getHeaderImageUrl() {
        return null;
    }

    @Override
    protected ImageView getHeaderImageView() {
        return null;
    }

    /**
     * Always true.
     */
    @Override
    public boolean check() {
        return true;
    }
}

/*
 * Shows the detail screen of one listen list: a header with intro, title and cover from one
 * presenter, and a paged track list from a second presenter, both keyed by the "listenListId"
 * argument. onActivityCreated creates the LocalPlaybackMonitor first, because initList binds the
 * adapter to it and the click handler activates it. It then starts the header load and the first
 * track page; later pages come from the recycler's load-more callback. Tapping a track hands every
 * loaded track to the shared LocalAudioPlayer, seeks to the tapped index and opens the player
 * screen. TrackAdapter passes the PlaybackInfo it holds to each TrackItemView, which highlights
 * the row whose id matches.
 */
package com.jaltalor.platform.ui.listenlist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;
import com.jaltalor.platform.holder.ExpandableIntroHolder;
import com.jaltalor.platform.http.bean.api.search.ColumnBatchResult;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.column.ColumnPagePresenter;
import com.jaltalor.platform.column.ColumnPresenter;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;
import com.jaltalor.platform.ui.channel.HeaderFragment;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.FormatUtil;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.mapper.XmlyTrackMapper;
import com.jaltalor.platform.player.ui.ListMarker;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;
import com.jaltalor.platform.player.ui.PlaybackInfo;
import com.jaltalor.platform.player.ui.PlayerStatus;
import com.jaltalor.platform.player.ui.StatusAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenListDetailFragment extends HeaderFragment<ExpandableIntroHolder> {

    /**
     * Loads the column metadata that showHeader renders; the track rows come from trackPresenter.
     */
    private ColumnPresenter headerPresenter;
    private ColumnPagePresenter trackPresenter;
    private TrackAdapter adapter;
    /**
     * Built with the list id and the byte 10, the same pair given to PlayerExtra when playback
     * starts from this list. It is unregistered in onDestroyView.
     */
    private LocalPlaybackMonitor listRequest;

    /**
     * Unconditionally reports true to the base class.
     */
    @Override
    public boolean check() {
        return true;
    }

    /**
     * No header image URL; the cover is drawn inside the content layout by showHeader instead.
     */
    @Override
    protected String getHeaderImageUrl() {
        return null;
    }

    @Override
    protected ImageView getHeaderImageView() {
        return null;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_listen_list_detail_header;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id is read from the arguments that newInstance sets. getArguments() returns null for
        // an instance created without them, so this line would then throw.
        final String listenListId = getArguments().getString("listenListId");
        // Must exist before initList runs, since initList binds the adapter to it.
        listRequest = new LocalPlaybackMonitor(listenListId, (byte) 10);

        headerPresenter = new ColumnPresenter(this, new ColumnPresenter.ColumnView() {
            @Override
            public void onColumnLoaded(ColumnBatchResult.Column info) {
                showLoading();
                showHeader(info);
            }

            @Override
            public void showError(String errorMessage) {
                showErrorView(errorMessage);
            }
        });
        // The single list id is the only column requested, so onColumnLoaded receives this list's
        // metadata.
        headerPresenter.setColumnIds(listenListId);
        headerPresenter.loadColumns();

        // Creates the adapter before the track presenter starts loading, because showPage and
        // showError both read it. The load-more listener only reads trackPresenter when it fires,
        // which is after the assignment below.
        initList(listenListId);
        //打开时加载第一页
        trackPresenter = new ColumnPagePresenter(this, new ColumnPagePresenter.ColumnPageView<Track>() {
            @Override
            public void showPage(List<Track> list, int pageId, int maxPage, int total) {
                // Ends the loading footer first. Page 1 clears the adapter so a first load
                // replaces the rows, and any later page appends. For example, pageId 3 with
                // maxPage 3 appends and also marks that there is no more data.
                recyclerView.onLoadFinished();
                if (pageId == 1) adapter.clear();
                if (pageId >= maxPage) recyclerView.setNoMoreData();
                adapter.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void showError(String errorMessage) {
                // A failed page never removes rows already shown; the error view appears only when
                // nothing has loaded yet.
                recyclerView.onLoadFinished();
                if (adapter.getItems().isEmpty())
                    showErrorView(errorMessage);
            }
        });
        trackPresenter.setColumnId(listenListId);
        trackPresenter.load();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the monitor's listener along with the view that owns the bound adapter.
        listRequest.unregisterListener();
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    private void initList(final String listenListId) {
        // Given to the adapter, which hands it to every row on bind. Its position is the adapter's
        // current item count.
        PlayerStatus listStatus = new ListLoadState();
        adapter = new TrackAdapter(getContext());
        listRequest.bind(adapter);
        adapter.setOrderItem(listStatus);

        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is disabled, so the empty onRefresh is never needed; only load-more
        // fetches further pages.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new HeaderRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                trackPresenter.loadNextPage();
            }
        });

        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View view, Track track) {
                // The monitor is activated before playback starts, so it is active when the player
                // begins this list.
                listRequest.activate();
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                // Queues all currently loaded tracks, not just the tapped one. seekTo(position)
                // then relies on getPlayableList keeping adapter order. For example, tapping the
                // third row plays the list from index 2.
                player.play(getPlayableList(), new PlayerExtra(null, listenListId, (byte) 10));
                player.seekTo(position);

                NavigationHelper.startMusicPlayer(getActivity());
            }
        });
    }

    /**
     * Status object shared by every row as its orderItem. getPosition returns the live item count
     * of the outer adapter.
     */
    class ListLoadState implements PlayerStatus {
        private boolean isLoaded = false;

        @Override
        public boolean isPlaying() {
            return isLoaded;
        }

        @Override
        public int getPosition() {
            return adapter.getItemCount();
        }
    }

    /**
     * Maps the adapter's Track items through XmlyTrackMapper into Playables in the same order,
     * which the index passed to seekTo depends on.
     */
    private List<Playable> getPlayableList() {
        return AlbumConverter.convertList(new XmlyTrackMapper(null), adapter.getItems());
    }

    public void showHeader(ColumnBatchResult.Column info) {
        // An empty intro hides the expandable text instead of showing a blank block.
        if (!TextUtils.isEmpty(info.getIntro())) {
            contentBinding.expandableText.setText(info.getIntro());
        } else {
            contentBinding.expandableText.setVisibility(View.GONE);
        }
        // headerBinding may be null, so the title and back button are set only when the header
        // layout exists.
        if (headerBinding != null) {
            CommonTitleView.TitleConfig config = CommonTitleView.create(info.getTitle());
            config.showBackButton = true;
            headerBinding.titleView.setConfig(config);
            headerBinding.titleView.setActivity(getActivity());
        }
        //无封面
        if (TextUtils.isEmpty(info.getCoverUrl())) {
            // With no cover URL the cover view is hidden, and the early return skips both the
            // margin change and the image load.
            contentBinding.cover.setVisibility(View.GONE);
            return;
        }
        //有封面
        ((ViewGroup.MarginLayoutParams) contentBinding.cover.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);

        // The cover is loaded with corners rounded at 10 dp, converted to pixels for the current
        // density.
        ImageLoader.with(getContext()).load(info.getCoverUrl())
                .bitmapTransform(new RoundedCornersTransformation(DensityUtils.dpToPx(10.0F), 0))
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable drawable) {
                        //保持原图的比例
                        int intrinsicWidth = drawable.getIntrinsicWidth();
                        int intrinsicHeight = drawable.getIntrinsicHeight();
                        contentBinding.cover.setImageDrawable(drawable);
                        contentBinding.cover.setAspectRatio(intrinsicWidth, intrinsicHeight);
                        contentBinding.cover.requestLayout();
                    }
                });
    }

    /**
     * Recycler adapter for Track rows. It keeps the playback info and the order status object and
     * pushes both into each row before the row binds its data.
     */
    public static class TrackAdapter extends BaseRecyclerAdapter<Track> implements ListMarker, StatusAdapter {
        private Map<String, Boolean> stateMap = new HashMap<>();
        private PlaybackInfo playingItem;
        private PlayerStatus orderItem;

        public TrackAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseRecyclerAdapter.ItemFactory createFactory() {
            return new BaseRecyclerAdapter.FullWidthBinder() {
                @Override
                public View createView(int viewType) {
                    return new TrackItemView(context);
                }
            };
        }

        /**
         * The setters run before super.onBindViewHolder so that bindItem sees the current
         * playingItem when it computes the highlight.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createFactory returns a TrackItemView for every view type.
            TrackItemView itemView = (TrackItemView) holder.itemView;
            itemView.setPlayingItem(playingItem);
            itemView.setDownloadedItem(this);
            itemView.setOrderItem(orderItem);
            super.onBindViewHolder(holder, position);
        }

        @Override
        public void setPlaybackInfo(PlaybackInfo playingItem) {
            // Only stored here; rows pick up the new value the next time they are bound.
            this.playingItem = playingItem;
        }

        public void setOrderItem(PlayerStatus orderItem) {
            this.orderItem = orderItem;
        }
    }

    /**
     * Single track row showing title, cover, play count and duration. It highlights itself and
     * animates an indicator when its track id matches the playing item's tag.
     */
    public static class TrackItemView extends InflatedFrameLayout implements ClickableItem, Bindable<Track> {
        protected Track track;
        private ImageView playingAnimView;
        protected ImageView iconView;
        private TextView titleView;
        private TextView playCountView;
        private TextView durationView;

        protected ClickableItem.ClickListener itemClickListener;
        /**
         * Adapter position received through bindClickListener and reported back with child clicks.
         */
        protected int position;

        protected PlaybackInfo playingItem;
        private ListMarker downloadedItem;
        private PlayerStatus orderItem;

        public TrackItemView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_subject_audio;
        }

        @Override
        protected void initViews() {
            playingAnimView = findViewById(R.id.iv_playing_anim);
            iconView = findViewById(R.id.iv_img_icon);

            titleView = findViewById(R.id.tv_title);
            playCountView = findViewById(R.id.tv_play_count);
            durationView = findViewById(R.id.tv_duration);
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initEvents() {
        }

        @Override
        public void bindItem(int position, Track track) {
            this.track = track;
            // The track's numeric data id is converted to a string so it can be compared with the
            // string tag of playingItem.
            updatePlayingState(position, String.valueOf(track.getDataId()));
            AlbumImageLoader.load(iconView, track.getCoverUrl(), R.mipmap.jaltalor_loading_img_1_to_1, 4, 52, 52);

            titleView.setText(track.getTrackTitle());
            // The play count is widened to long before formatting.
            playCountView.setText(FormatUtil.formatCount((long) track.getPlayCount()));
            durationView.setText(FormatUtil.formatDuration(track.getDuration()));
        }

        /**
         * @param position 子项在recyclerView的位置
         */
        protected void updatePlayingState(int position, String id) {
            // A row counts as playing only when the tag is non-null and equal to the id. For
            // example, tag "123" matches a track whose dataId is 123, while a null playingItem or
            // a null tag leaves every row unhighlighted.
            boolean isPlaying = playingItem != null && playingItem.getTag() != null
                    && playingItem.getTag().equals(id);
            if (isPlaying) {
                titleView.setTextColor(getContext().getResources().getColor(R.color.jaltalorColorTheme));
                iconView.setSelected(true);
                playingAnimView.setVisibility(View.VISIBLE);

                // Assumes iv_playing_anim holds an AnimationDrawable. The animation runs only
                // while playingItem is enabled, and otherwise stays frozen on the highlighted row.
                AnimationDrawable drawable = (AnimationDrawable) playingAnimView.getDrawable();
                if (playingItem.isEnabled())
                    drawable.start();
                else
                    drawable.stop();
            } else {
                // The else branch resets every highlight and stops the animation, so a recycled
                // row that showed a playing track does not keep that look.
                iconView.setSelected(false);
                playingAnimView.setVisibility(View.INVISIBLE);
                titleView.setTextColor(getContext().getResources().getColor(R.color.jaltalor_item_title));
                ((AnimationDrawable) playingAnimView.getDrawable()).stop();
            }
        }

        @Override
        public void onClick(View v) {
            // Only taps on iv_download are forwarded. The track is stored in the view's tag so the
            // listener can read it together with the position.
            if (v.getId() == R.id.iv_download) {
                if (itemClickListener != null) {
                    v.setTag(track);
                    itemClickListener.onChildClick(v, position);
                }
            }
        }

        @Override
        public void bindClickListener(ClickableItem.ClickListener itemClickListener, int position) {
            this.itemClickListener = itemClickListener;
            this.position = position;
        }

        public void setPlayingItem(PlaybackInfo playingItem) {
            this.playingItem = playingItem;
        }

        public void setDownloadedItem(ListMarker downloadedItem) {
            this.downloadedItem = downloadedItem;
        }

        public void setOrderItem(PlayerStatus orderItem) {
            this.orderItem = orderItem;
        }
    }

    /**
     * Stores the list id that onActivityCreated reads back, along with the title.
     */
    public static ListenListDetailFragment newInstance(String listenListId, String title) {
        ListenListDetailFragment oFragment = new ListenListDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("listenListId", listenListId);
        bundle.putString("title", title);
        oFragment.setArguments(bundle);
        return oFragment;
    }
}

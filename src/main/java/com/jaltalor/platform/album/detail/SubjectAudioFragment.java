/*
 * Shows one subject album's header and full track list, and plays a tapped track through the
 * shared local audio player. When the parent is SubjectLoadingFragment, the album comes from the
 * parent's subjectEntity field through matches. Otherwise a SubjectPresenter2 request is started
 * here and reports back through the ListCallback methods. Taps go through isPlaying, which waits
 * for an album before playing. An event-bus subscription refreshes download state, the
 * "isCategoryItem" argument drops the title bar and swipe layout and sets a spacer height, page
 * timer "3" runs between onStart and onStop, and the player stops when the fragment is destroyed.
 */
package com.jaltalor.platform.album.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.album.tracklist.PlayingChecker;
import com.jaltalor.platform.flavor.wifi.album.tracklist.TrackAdapter;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.holder.AlbumDetailHeaderHolder;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse.AlbumEntity;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse.AudioSummary;
import com.jaltalor.platform.http.helper.PageStatistics;
import com.jaltalor.platform.dynamicpage.ListCallback;
import com.jaltalor.platform.dynamicpage.SubjectPresenter2;
import com.jaltalor.platform.mapper.TrackBeanMapper;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;
import com.jaltalor.platform.player.ui.PlayerStatus;
import com.jaltalor.platform.pushaudio.AlbumDetailPusher;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.album2.SubjectLoadingFragment;
import com.jaltalor.platform.ui.channel.HeaderFragment;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 种数专辑的详情页面
 */
public class SubjectAudioFragment
        extends HeaderFragment<AlbumDetailHeaderHolder>
        implements PlayingChecker, ListCallback<AudioSummary> {
    private TrackAdapter adapter;
    private LocalPlaybackMonitor loader;
    private String categoryId;
    /**
     * Set by bindAlbumHeader; while it is null, isPlaying returns false and taps do nothing.
     */
    private AlbumEntity album;

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_subject_album_detail_header;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        categoryId = getArguments().getString("categoryId");

        // Stays null when the parent supplies the data, and is used only on the other branch.
        SubjectPresenter2 subjectLoader = null;
        final boolean loadOutside = getParentFragment() instanceof SubjectLoadingFragment;
        if (!loadOutside) {
            subjectLoader = new SubjectPresenter2(this, this);
            subjectLoader.setContentType(0);
            subjectLoader.setSubjectId(categoryId);
        }
        // The monitor must exist before initList runs, because that method binds the new
        // adapter to it; swapping these two lines would hit a null loader.
        loader = new LocalPlaybackMonitor(categoryId, (byte) 5);
        initList();
        if (loadOutside) {
            // Uses the entity the parent already holds, so no request is made here.
            matches(((SubjectLoadingFragment) getParentFragment()).subjectEntity);
        } else {
            subjectLoader.loadSubject();
        }
        initRxBus();
        // For category items the spacer becomes full width and 12dp tall.
        boolean isCategoryItem = getArguments().getBoolean("isCategoryItem");
        if (isCategoryItem) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(12.0F));
            contentBinding.spaceView.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loader.unregisterListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback stops when the fragment itself is destroyed, not just its view.
        LocalAudioPlayer.stopStatic();
    }

    @Override
    protected View attachSwipe(View root) {
        if (getParentFragment() instanceof SubjectLoadingFragment) {
            return root;//有父视图则不创建swipe视图
        }
        // Category items also skip the swipe layout and return the plain root.
        boolean isCategoryItem = getArguments().getBoolean("isCategoryItem");
        if (isCategoryItem) {
            return root;
        }
        return createSwipeLayout(root);
    }

    @Override
    protected boolean hasTitleBar() {
        // Also decides in bindAlbumHeader whether the cover gets the status-bar top margin.
        boolean isCategoryItem = getArguments().getBoolean("isCategoryItem");
        if (isCategoryItem) {
            return false;
        }
        return true;
    }

    @Override
    protected ImageView getHeaderImageView() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page timer "3" starts here and stops in onStop.
        PageStatistics.getPageTimer("3").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistics.getPageTimer("3").stop();
    }

    private void initRxBus() {
        // Subscribes to event type 2 and ties the subscription to the fragment through
        // addSubscription.
        addSubscription(SdkEventBus.getInstance().observe(2, RxEvent.class)
                .subscribe(new Action1<RxEvent>() {
                    @Override
                    public void call(RxEvent event) {
                        LogUtil2.error("SubjectAudioFragment initRxBus() DOWNLOAD_ADD ");
                        // Skips the refresh if no adapter exists yet.
                        if (adapter != null) {
                            adapter.refreshDownloadState();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    private void initList() {
        AdapterState adapterState = new AdapterState();
        adapter = new TrackAdapter(getContext(), this);
        loader.bind(adapter);
        adapter.setPlaybackInfo(adapterState);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        // Load-more is off because onItems replaces the whole list in one call.
        recyclerView.setLoadingMoreEnabled(false);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<AudioSummary>() {
            @Override
            public void onItemClick(int position, View view, AudioSummary item) {
                isPlaying(position);
            }
        });
        adapter.setItemListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                if (view.getId() == R.id.iv_push) {
                    // Sends the stored album, all rows and the tapped position.
                    new AlbumDetailPusher().pushAlbumDetail(album, adapter.getItems(), position);
                }
            }
        });
    }

    /**
     * Same rule as in the listen list: the same tag and index report !isPaused, and anything else
     * rebuilds the queue from all rows, plays at position and returns true. The tag here comes
     * from the album, the category id and type 5, which match the monitor's key.
     */
    @Override
    public boolean isPlaying(int position) {
        if (album == null) {
            return false;
        }
        loader.activate();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        PlayerExtra extra = new PlayerExtra(album, categoryId, (byte) 5);
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentTag())) {
            if (player.getCurrentIndex() == position) {
                return !player.isPaused();
            }
            player.play(getPlayables(), extra);
            player.playAt(position);
        } else {
            player.play(getPlayables(), extra);
            player.playAt(position);
        }
        return true;
    }

    private List<Playable> getPlayables() {
        // Maps the AudioSummary rows in order, so queue indexes equal row positions.
        return AlbumConverter.toPlayables(new TrackBeanMapper(), adapter.getItems());
    }

    @Override
    public boolean matches(AlbumEntity album) {
        bindAlbumHeader(album);
        showLoading();
        onItems(album.getAudios());
        return true;
    }

    @Override
    public void onItems(List<AudioSummary> items) {
        recyclerView.onLoadFinished();
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError7(String msg) {
        // Shows the error screen only when no rows are loaded.
        recyclerView.onLoadFinished();
        if (adapter.getItems().isEmpty()) {
            showError3(msg);
        }
    }

    public void bindAlbumHeader(AlbumEntity album) {
        this.album = album;
        if (!TextUtils.isEmpty(album.getDescription())) {
            contentBinding.expandableTextView.setText(album.getDescription());
        } else {
            contentBinding.expandableTextView.setVisibility(View.GONE);
        }

        if (headerBinding != null) {
            CommonTitleView.TitleConfig config = CommonTitleView.createConfig(album.getName());
            config.showBack = true;
            headerBinding.titleView.setConfig(config);
            headerBinding.titleView.setActivity(getActivity());
        }

        if (hasTitleBar()) {
            ((ViewGroup.MarginLayoutParams) contentBinding.coverImage.getLayoutParams()).setMargins(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        // The cover is loaded with a placeholder and fixed size arguments.
        AlbumImageLoader.load(contentBinding.coverImage, album.getCoverUrl(), R.mipmap.jaltalor_loading_img_2_to_1, 8, 280, 150);
    }

    /**
     * isCategoryItem is unboxed by putBoolean, so a null value throws.
     */
    public static SubjectAudioFragment newInstance(String categoryId, String title, Boolean isCategoryItem) {
        SubjectAudioFragment fragment = new SubjectAudioFragment();

        Bundle arg = new Bundle();
        arg.putString("categoryId", categoryId);
        arg.putString("title", title);
        arg.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    protected String getHeaderImageUrl() {
        return null;
    }

    /**
     * Its loading flag is never changed, so isPlaying always returns false, and the position is
     * the current item count.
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
     * Always true.
     */
    @Override
    public boolean check() {
        return true;
    }
}

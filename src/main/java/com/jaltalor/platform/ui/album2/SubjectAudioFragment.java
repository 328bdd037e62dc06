/*
 * Shows an audio album: a header with its description, title and cover, and below it the ordered
 * track list. The album comes either from a SubjectPresenter2 loaded with content type 0, which
 * calls back into matches, onItems and showError7, or straight from a parent
 * SubjectLoadingFragment's subjectEntity. A LocalPlaybackMonitor is created for the category,
 * bound to the adapter, activated when a track is tapped and unregistered when the view is
 * destroyed. Tapping a track plays the whole list from that position and opens the music player,
 * and events on the SDK bus make the list redraw.
 */
package com.jaltalor.platform.ui.album2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.holder.AlbumDetailHeaderHolder;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.http.helper.PageStatistics;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.dynamicpage.ListCallback;
import com.jaltalor.platform.dynamicpage.SubjectPresenter2;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.ui.adapter.OrderedAlbumAdapter;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.channel.HeaderFragment;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.mapper.TrackBeanMapper;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;
import com.jaltalor.platform.util.playback.StateProvider;
import com.jaltalor.rxcore.functions.Action1;

import java.util.List;

/**
 * 专辑详情Fragment(音频专辑)
 */

public class SubjectAudioFragment extends HeaderFragment<AlbumDetailHeaderHolder> implements ListCallback<AlbumEntityResponse.AudioSummary> {

    /**
     * Holds the tracks; the playable list, the state provider's count and the bus handler all read
     * from it.
     */
    private OrderedAlbumAdapter adapter;
    private AudioAdapterProvider adapterProvider;
    private AlbumEntityResponse.AlbumEntity entity;
    /**
     * Created before initList, which binds it to the adapter; onDestroyView unregisters it.
     */
    private LocalPlaybackMonitor listHelper;

    @Override
    protected int getContentLayoutId() {
        return R.layout.jaltalor_fragment_subject_album_detail_header;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //服务器数据加载
        String categoryId = getArguments().getString("categoryId");

        //当前界面由栏目分发界面的专辑列表加载
        SubjectPresenter2 presenter = null;
        boolean fromSubject = getParentFragment() instanceof SubjectLoadingFragment;
        if (!fromSubject) {
            // The presenter stays a local variable; it is given this fragment as its callback, so
            // results come back through this fragment's methods.
            presenter = new SubjectPresenter2(this, this);
            presenter.setContentType(0);
            presenter.setSubjectId(categoryId);
        }

        // The same category id and byte value 5 are passed to PlayerExtra when a track is tapped.
        this.listHelper = new LocalPlaybackMonitor(categoryId, (byte) 5);
        // Must come after the monitor is created, since it binds the monitor to the new adapter,
        // and before matches, which fills that adapter.
        initList(categoryId);

        if (!fromSubject) {//数据加载
            presenter.loadSubject();
        } else {
            AlbumEntityResponse.AlbumEntity entity = ((SubjectLoadingFragment) getParentFragment()).subjectEntity;
            if (entity == null) {
                LogUtil2.warn("SubjectAudioFragment",
                        "onActivityCreated() subjectEntity is Null!");
                // Returning here skips initRxBus and the spacer setup, and, unlike the album
                // screen, no fallback load is made.
                return;
            }
            // Fills the header and the list straight from the parent's entity, with no presenter
            // load.
            matches(entity);
        }

        initRxBus();
        if (getArguments().getBoolean("isCategoryItem")) {//如果是分类进来，则增加间隔View
            // Category screens size the spacer to full width and 12 dp high.
            RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(12.0F));
            contentBinding.spaceView.setLayoutParams(viewLayoutParams);
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in initList, so the monitor stops listening once the view is gone.
        listHelper.unregisterListener();
    }

    @Override
    protected View attachSwipe(View contentView) {
        //如果是加载界面来的，则不需要下拉刷新
        if (getParentFragment() instanceof SubjectLoadingFragment) {
            // Same rule as the album list: swipe refresh only for a standalone screen that is not
            // a category item.
            return contentView;
        }
        if (getArguments().getBoolean("isCategoryItem")) {//如果是专辑分类，则没有下拉刷新
            return contentView;
        } else {
            return createSwipeLayout(contentView);
        }
    }

    @Override protected boolean hasTitleBar() {
        // Category screens have no title bar; bindEntity also checks this to decide on the status
        // bar margin above the cover.
        return !getArguments().getBoolean("isCategoryItem");
    }

    @Override public void onStart() {
        super.onStart();
        PageStatistics.getPageTimer("3").start();
    }

    @Override public void onStop() {
        super.onStop();
        PageStatistics.getPageTimer("3").stop();
    }

    private void initRxBus() {
        // Each RxEvent observed under key 2 clears the adapter's cache and redraws every row.
        addSubscription(SdkEventBus.getInstance().observe(2, RxEvent.class)
                .subscribe(new Action1<RxEvent>() {
                    @Override
                    public void call(RxEvent rxEvent) {
                        LogUtil2.error(new Object[]{"SubjectAudioFragment initRxBus() DOWNLOAD_ADD "});
                        if (adapter != null) {
                            adapter.clearCache();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    private void initList(final String categoryId) {
        // Order matters: the monitor is bound and the state provider set before the adapter goes
        // on the view, and attachAdapter runs last, after the click listener is set.
        AudioListStateProvider stateProvider = new AudioListStateProvider();
        adapterProvider = createAdapterProvider();
        adapter = adapterProvider.createAdapter();
        listHelper.bind(adapter);
        adapter.setStateProvider(stateProvider);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<AlbumEntityResponse.AudioSummary>() {
            @Override
            public void onItemClick(int position, View view, AlbumEntityResponse.AudioSummary audio) {
                // Playback always gets the full current list, then seeks to the position the
                // adapter reports for the tapped row.
                listHelper.activate();
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                player.play(getPlayableList(), new PlayerExtra(null, categoryId, (byte) 5));
                player.seekTo(position);
                NavigationHelper.startMusicPlayer(getActivity());
            }
        });
        adapterProvider.attachAdapter(adapter);
    }

    private AudioAdapterProvider createAdapterProvider() {
        // This provider's attachAdapter does nothing, so the last call in initList has no effect.
        return new AudioAdapterProvider() {

            @Override
            public OrderedAlbumAdapter createAdapter() {
                return new OrderedAlbumAdapter(getContext());
            }

            @Override
            public void attachAdapter(OrderedAlbumAdapter adapter) {
            }
        };
    }

    /**
     * Gives the adapter its item count from the adapter itself; canLoadMore reports the loaded
     * flag, which starts false.
     */
    class AudioListStateProvider implements StateProvider {
        private boolean loaded = false;

        @Override
        public boolean canLoadMore() {
            return loaded;
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount();
        }
    }

    private List<Playable> getPlayableList() {
        // Converted anew on each tap from the adapter's current items, so it follows the latest
        // load.
        return AlbumConverter.convertList(new TrackBeanMapper(), adapter.getItems());
    }

    @Override
    public boolean matches(AlbumEntityResponse.AlbumEntity entity) {
        // Fills the header before the list; unlike the album list's version, it returns true.
        bindEntity(entity);
        showLoading();
        onItems(entity.getAudios());
        return true;
    }

    @Override
    public void onItems(List<AlbumEntityResponse.AudioSummary> items) {
        recyclerView.refreshComplete();
        // Replaces the list: it is cleared first, then filled with the new tracks.
        adapter.clear();
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError7(String msg) {
        recyclerView.refreshComplete();
        // The error is shown only when no tracks are listed, so existing ones stay on screen.
        if (adapter.getItems().isEmpty()) {
            showError3(msg);
        }
    }

    public void bindEntity(AlbumEntityResponse.AlbumEntity entity) {
        this.entity = entity;
        // An empty or null description hides the text view instead of showing blank text.
        if (!TextUtils.isEmpty(entity.getDescription())) {
            contentBinding.expandableTextView.setText(entity.getDescription());
        } else {
            contentBinding.expandableTextView.setVisibility(View.GONE);
        }
        // The header binding may be absent, and then the title is left unset.
        if (headerBinding != null) {
            CommonTitleView.TitleConfig config = CommonTitleView.buildConfig(entity.getName());
            config.transparent = true;
            headerBinding.titleView.applyConfig(config);
            headerBinding.titleView.setActivity(getActivity());
        }
        // With a title bar, the cover is pushed down by the status bar height.
        if (hasTitleBar()) {
            ((ViewGroup.MarginLayoutParams) contentBinding.coverImage.getLayoutParams()).setMargins(
                    0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        AlbumImageLoader.loadImage(contentBinding.coverImage,
                entity.getKey(),
                R.mipmap.jaltalor_loading_img_2_to_1, 8,
                280, 150);
    }

    /**
     * Stores the arguments that onActivityCreated, hasTitleBar and attachSwipe read without null
     * checks.
     */
    public static SubjectAudioFragment newInstance(String categoryId, String title,boolean isCategoryItem) {
        SubjectAudioFragment fragment = new SubjectAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        bundle.putString("title", title);
        bundle.putBoolean("isCategoryItem", isCategoryItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override protected ImageView getHeaderImageView() {
        return null;
    }

    @Override protected String getHeaderImageUrl() {
        return null;
    }

    public boolean enableHeader() {
        return true;
    }

    /**
     * Supplies the adapter to initList, then gets one last call once the adapter is fully wired.
     */
    public interface AudioAdapterProvider {

        OrderedAlbumAdapter createAdapter();

        void attachAdapter(OrderedAlbumAdapter adapter);

    }
}

/*
 * Shows the full, paged list of tracks for a keyword passed in the arguments under "searchKey".
 * The fragment acts as the presenter's view: setTracks replaces the list, appendTracks adds later
 * pages that load-more requests, and showEnd stops further loading. Tapping a track plays every
 * loaded track in LocalAudioPlayer from that position, under a tag made from the static
 * sessionId() plus the keyword. SearchResultFragment builds the same tag, so both pages recognise
 * the same playback.
 */
package com.jaltalor.platform.album.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.album.tracklist.AlbumTrackAdapter;
import com.jaltalor.platform.album.tracklist.PlayingChecker;
import com.jaltalor.platform.pushaudio.TrackListPusher;
import com.jaltalor.platform.holder.SearchTrackHolder;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.search.SearchTrackPresenter;
import com.jaltalor.platform.search.TrackListView;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.adapter.item2.ListDividerDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.mapper.XmlyTrackMapper;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;

import java.util.List;

/**
 * 更多声音页
 */
public class SearchTrackFragment extends BindingFragment<SearchTrackHolder> implements PlayingChecker, TrackListView {

    /**
     * Static, so it is shared by every instance and by SearchResultFragment for the life of the
     * process.
     */
    private static long lastSessionTime;
    private AlbumTrackAdapter adapter;
    private String keyword;
    private SearchTrackPresenter trackPresenter;
    private LocalPlaybackMonitor player;
    private TrackListPusher playbackQueue;

    public static long sessionId() {
        // Set on the first call and fixed afterwards. For example, a session id of 42 with the
        // keyword "rain" gives the key "42rain".
        if (lastSessionTime == 0) {
            lastSessionTime = System.currentTimeMillis();
        }
        return lastSessionTime;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_track;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        trackPresenter = new SearchTrackPresenter(this, this);
        // Requires the fragment to be created through newInstance, which stores the keyword under
        // this key.
        keyword = getArguments().getString("searchKey");
        trackPresenter.setKeyword(keyword);
        // Created before setupList because setupList binds the adapter to it.
        player = new LocalPlaybackMonitor(sessionId() + keyword, (byte) 2);
        setupTitle();
        setupList();
        // Called after the list is set up, so the results callbacks find the adapter ready.
        trackPresenter.search();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        player.unregisterListener();
    }

    @Override
    public void onDestroy() {
        LocalAudioPlayer.stopStatic();
        super.onDestroy();
    }

    @Override
    protected View attachSwipe(View child) {
        return createSwipeLayout(child);
    }

    private void setupTitle(){
        CommonTitleView.TitleConfig config = CommonTitleView.buildConfig("声音搜索结果");
        bindingView.titleView.applyConfig(config);
        bindingView.titleView.setActivity(getActivity());
    }

    private void setupList() {
        adapter = new AlbumTrackAdapter(getContext(), null, this);
        player.bind(adapter);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new ListDividerDecoration(getContext(), 1));
        bindingView.recyclerView.setAdapter(adapter);
        // With pull-to-refresh turned off, onRefresh is not reached by pulling. When it does run,
        // it restarts from page 1.
        bindingView.recyclerView.setPullRefreshEnabled(false);

        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                trackPresenter.setPage(1);
                trackPresenter.search();
            }

            @Override
            public void onLoadMore() {
                // Results of the next page arrive in appendTracks.
                trackPresenter.loadNextPage();
            }
        });

        adapter.setItemListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View v, Track item) {
                // The position is passed on unchanged, because this list has no section header.
                isPlaying(position);
            }
        });

        adapter.setClickListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(View v, int position) {
                if(v.getId() == R.id.iv_push){
                    enqueueTrack(position);
                }
            }
        });
    }

    @Override
    public boolean isPlaying(int position) {
        player.activate();
        LocalAudioPlayer instance = LocalAudioPlayer.getInstance(getContext());
        PlayerExtra extra = new PlayerExtra(null, sessionId() + keyword, (byte) 2);
        // Same rule as in SearchResultFragment: a tap on the track already current only reports
        // its state, while any other tap reloads the queue and starts at the tapped position.
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentTag())) {
            if (instance.getCurrentIndex() == position) {
                return !instance.isPaused();
            }
            instance.play(buildPlayableList(), extra);
            instance.playAt(position);
        } else {
            instance.play(buildPlayableList(), extra);
            instance.playAt(position);
        }
        return true;
    }

    /**
     * Converts every currently loaded item, so the playback index matches the adapter position.
     * Pages loaded later are not in the queue until the next tap.
     */
    private List<Playable> buildPlayableList() {
        return AlbumConverter.convert(new XmlyTrackMapper(null) {
            @Override
            protected String resolveImgUrl(String albumImg, Track track) {
                return track.getAlbumInfo() != null ? track.getAlbumInfo().getCoverUrl() : track.getCoverUrl();
            }
        }, adapter.getItems());
    }

    //**********************************************************************************************

    @Override
    public void showLoading3() {
        showContentView();
    }

    @Override
    public void setTracks(List<Track> tracks) {
        // Clearing first means a fresh search or a page-1 refresh replaces the list instead of
        // adding to it.
        adapter.clear();
        adapter.addAll(tracks);
        adapter.notifyDataSetChanged();
        bindingView.recyclerView.loadComplete();
    }

    @Override
    public void appendTracks(List<Track> tracks) {
        // Ends the load-more spinner before the new page is added.
        bindingView.recyclerView.loadComplete();
        adapter.addAll(tracks);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEnd() {
        bindingView.recyclerView.showNoMore();
    }

    @Override
    public void showError4(String error) {
        bindingView.recyclerView.loadComplete();
        // Keeps the loaded items visible when a later page fails, and shows the error page only
        // when nothing is loaded.
        if (adapter.getItems().isEmpty()) {
            showError(error);
        }
    }

    //**********************************************************************************************
    /**
     * 将当前文件添加到播放队列中
     */
    public void enqueueTrack(int position){
        if(playbackQueue == null){
            playbackQueue = new TrackListPusher();
        }
        // Pushes every loaded track together with the start position, not only the tapped one.
        playbackQueue.pushTracks(adapter.getItems(), position);
    }

    public static SearchTrackFragment newInstance(String keyword) {
        SearchTrackFragment fragment = new SearchTrackFragment();
        Bundle args = new Bundle();
        args.putString("searchKey", keyword);
        fragment.setArguments(args);
        return fragment;
    }

}

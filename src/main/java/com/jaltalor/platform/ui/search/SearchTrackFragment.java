/*
 * Shows the paged list of track results for one keyword. The keyword comes from the arguments set
 * by `newInstance`. A single presenter fetches the pages and calls back into this fragment as its
 * `TrackListView`: `setTracks` replaces the list, `appendTracks` adds the next page, and `showEnd`
 * stops further loading. Tapping a row plays every loaded track starting from the tapped one, and
 * the download button queues a single track. A `LocalPlaybackMonitor` is built with the same
 * session key that playback uses, bound to the adapter, activated on each tap and unregistered in
 * `onDestroyView`.
 */
package com.jaltalor.platform.ui.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.holder.SearchTrackHolder;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.search.SearchTrackPresenter;
import com.jaltalor.platform.search.TrackListView;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.adapter.TrackAdapter;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.adapter.item2.ListDividerDecoration;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.mapper.XmlyTrackMapper;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;

import java.util.List;

public class SearchTrackFragment extends BindingFragment<SearchTrackHolder>
        implements TrackListView {

    // set on first use, shared by all search playback sessions
    private static long sessionTime;

    private SearchTrackPresenter trackPresenter;

    private String keyword;
    private AdapterFactory adapterFactory;
    private TrackAdapter adapter;
    private LocalPlaybackMonitor statsRecorder;

    /**
     * Stays 0 until the first call, which stores the current time; later calls return that same
     * value, so every playback started from search shares one timestamp in its session key.
     */
    public static long getSessionTime() {
        if (sessionTime == 0) {
            sessionTime = System.currentTimeMillis();
        }
        return sessionTime;
    }

    public SearchTrackFragment() {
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
        keyword = getArguments().getString("searchKey");
        trackPresenter.setKeyword(keyword);
        // The monitor must exist before `initList` binds it to the adapter, and `search` is
        // started last so its callbacks find the adapter ready.
        statsRecorder = new LocalPlaybackMonitor(getSessionTime() + keyword, (byte) 2);
        initTitleBar();
        initList();
        trackPresenter.search();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        statsRecorder.unregisterListener();
    }

    @Override
    protected View attachSwipe(View inflated) {
        return createSwipeLayout(inflated);
    }

    private void initTitleBar() {
        CommonTitleView.TitleConfig cfg = CommonTitleView.buildConfig("声音搜索结果");
        bindingView.titleView.setConfig(cfg);
        bindingView.titleView.setActivity(getActivity());
    }

    private void initList() {
        adapterFactory = createAdapterFactory();
        // The factory is passed a null page name, and `bindAdapter` runs only after the click
        // listener is set, adding the download handling.
        adapter = adapterFactory.createAdapter(null);
        statsRecorder.bind(adapter);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.addItemDecoration(new ListDividerDecoration(getContext(),
                LinearLayoutManager.VERTICAL));
        bindingView.recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off, so only load-more normally triggers this listener;
        // `onRefresh` restarts the search from page 1.
        bindingView.recyclerView.setPullRefreshEnabled(false);
        bindingView.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                trackPresenter.setPage(1);
                trackPresenter.search();
            }

            @Override
            public void onLoadMore() {
                trackPresenter.loadNextPage();
            }
        });

        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<Track>() {
            @Override
            public void onItemClick(int position, View view, Track item) {
                statsRecorder.activate();
                LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
                // Converts all currently loaded pages into the play queue, so the player can
                // continue past the tapped track through every result loaded so far.
                player.play(getPlayables(), new PlayerExtra(null,
                        SearchTrackFragment.getSessionTime() + keyword, (byte) 2));
                player.seekTo(position);
                NavigationHelper.startMusicPlayer(getActivity());
            }
        });

        adapterFactory.bindAdapter(adapter);
    }

    private List<Playable> getPlayables() {
        // Uses the same cover rule as `SearchResultFragment`: the album cover when the track has
        // an album, and the track cover otherwise.
        return AlbumConverter.convertList(new XmlyTrackMapper(null) {
            @Override
            protected String resolveImgUrl(String coverUrlLarge, Track track) {
                return track.getAlbum() != null ? track.getAlbum().getCoverUrl() : track.getCoverUrl();
            }
        }, adapter.getItems());
    }

    private AdapterFactory createAdapterFactory() {
        return new AdapterFactory() {
            @Override
            public TrackAdapter createAdapter(String name) {
                return new TrackAdapter(getContext(), name);
            }

            @Override
            public void bindAdapter(final TrackAdapter adapter) {
                adapter.setItemListener(new ClickableItem.ClickListener() {
                    @Override
                    public void onChildClick(View v, int position) {
                        if (v.getId() == R.id.iv_download) {
                            // Reads the track from the tag of the tapped view and does nothing
                            // when no track is attached.
                            Track track = (Track) v.getTag();
                            if (track == null) {
                                return;
                            }
                            Playable playable = new XmlyTrackMapper(null).convert(track);
                            // Already-marked tracks are skipped; the row is marked only after
                            // `DownloadManager` accepts the download.
                            if (adapter.isSubscribed(playable.getAlbum().getId(), playable.getId())) {
                                return;
                            }
                            if (DownloadManager.getInstance().download(playable, track.getAlbum())) {
                                adapter.markSubscribed(playable.getId());
                                adapter.notifyDataSetChanged();
                                ToastUtils.showToastRes(R.string.jaltalor_tip_download_list_added);
                            }
                        }
                    }
                });
            }
        };
    }

    @Override
    public void showLoading3() {
        this.showContentView();
    }

    @Override
    public void setTracks(List<Track> trackList) {
        // The list is replaced rather than added to, so a restart from page 1 does not keep
        // earlier rows.
        this.adapter.clear();
        this.adapter.addAll(trackList);
        this.adapter.notifyDataSetChanged();
        bindingView.recyclerView.loadMoreComplete();
    }

    @Override
    public void appendTracks(List<Track> trackList) {
        bindingView.recyclerView.loadMoreComplete();
        this.adapter.addAll(trackList);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showEnd() {
        bindingView.recyclerView.noMoreLoading();
    }

    @Override
    public void showError4(String msg) {
        bindingView.recyclerView.loadMoreComplete();
        // An error only replaces the page when nothing is loaded yet; a failed next-page load
        // keeps the rows already shown and only ends the loading indicator.
        if (adapter.getItems().isEmpty()) {
            this.showError(msg);
        }
    }

    /**
     * Separates creating the adapter from attaching its child-click handling.
     */
    public interface AdapterFactory {
        TrackAdapter createAdapter(String pageName);

        void bindAdapter(TrackAdapter adapter);
    }

    public static SearchTrackFragment newInstance(String keyword) {
        SearchTrackFragment fragment = new SearchTrackFragment();

        Bundle args = new Bundle();
        // Stored under the same key that `onActivityCreated` reads.
        args.putString("searchKey", keyword);
        fragment.setArguments(args);

        return fragment;
    }

}

/*
 * Data-mode search results. The keyword goes to SearchAlbumPresenter. Its callback fills a
 * DownloadedAdapter with an album header row and one AlbumItem per album. Row taps play tracks or
 * open albums. Child clicks on the more button open the full track or album search. The download
 * button queues a track. search may arrive before the view exists: the keyword is stored, and
 * onActivityCreated starts the search once the presenter and list are ready.
 */
package com.jaltalor.platform.provider.data;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.holder.SearchResultHolder;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.search.AlbumListView;
import com.jaltalor.platform.search.SearchAlbumPresenter;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.adapter.DownloadedAdapter;
import com.jaltalor.platform.ui.adapter.item.AlbumItem;
import com.jaltalor.platform.ui.adapter.item.TextItem;
import com.jaltalor.platform.ui.adapter.item.TrackItem;
import com.jaltalor.platform.ui.search.AlbumSearchFragment;
import com.jaltalor.platform.ui.search.SearchFragment;
import com.jaltalor.platform.ui.search.SearchResultBase;
import com.jaltalor.platform.ui.search.SearchTrackFragment;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.adapter2.TypedItem;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.LogUtil;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.i.fragment.FragmentFactory;
import com.jaltalor.platform.mapper.XmlyTrackMapper;

import java.util.List;

/**
 * 数据模式SDK的搜索结果展示。
 */
public class SearchResultFragment extends SearchResultBase<SearchResultHolder> {

    private DownloadedAdapter adapter;
    private SearchAlbumPresenter presenter;
    private String keyword;
    /**
     * Reset when a search starts and set when the presenter reports content or an error, so the
     * empty-result message only appears after the search completes.
     */
    private boolean searchDone = false;
    private List<Track> tracks;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_result;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // The loading layout wraps the recycler view, so loading and error states take the list's
        // place.
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before startSearch runs; search() returns early until then, and
        // a keyword it stored is replayed here.
        presenter = new SearchAlbumPresenter(this, presenterCallback);
        initRecyclerView();
        if (keyword != null) {
            startSearch(keyword);
        }
    }

    private void initRecyclerView() {
        adapter = new DownloadedAdapter(getContext());

        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);

        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<TypedItem>() {
            @Override
            public void onItemClick(final int position, final View convertView, final TypedItem viewRenderer) {
                // Type 2 rows play a track, with one subtracted to skip a single header row above
                // the tracks: adapter position 3 plays track index 2. Type 3 rows are cast to
                // AlbumItem and opened.
                switch (viewRenderer.getType()) {
                    case 2:
                        playTrackAt(position - 1);
                        break;
                    case 3:
                        openAlbum(((AlbumItem) viewRenderer).album);
                        break;
                }
            }
        });

        adapter.setItemListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(final View view, final int position) {
                // A header's number picks the more page: 1 opens the track search and 2 the album
                // search, both with the current keyword; other numbers do nothing. setAlbums adds
                // its album header with number 2.
                if (view.getId() == R.id.tv_more) {
                    // 跳转到更多页面
                    TextItem textItem = (TextItem) adapter.getItem(position);
                    switch (textItem.number) {
                        case 1:
                            showFragment(SearchTrackFragment.newInstance(keyword));
                            break;
                        case 2:
                            showFragment(AlbumSearchFragment.newInstance(keyword));
                            break;
                    }
                } else if (view.getId() == R.id.iv_download) {
                    TrackItem item = (TrackItem) adapter.getItem(position);
                    final Track trackObj = item.track;
                    // The track is converted to a Playable so its album id and track id can be
                    // checked against the adapter's subscribed set.
                    final Playable track = new XmlyTrackMapper(null).convert(trackObj);
                    //检查音频是否订阅
                    if (adapter.isSubscribed(track.getAlbum().getId(), track.getId())) {
                        return;
                    }
                    // Only when DownloadManager accepts the download is the row marked and
                    // refreshed and the toast shown; a false result changes nothing on screen.
                    if (DownloadManager.getInstance().download(track, trackObj.getAlbum())) {
                        // 更新状态
                        adapter.markSubscribed(track.getId());
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToastRes(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });
    }

    private void openAlbum(final Album album) {
        // The album id is passed as a string together with its title to FragmentFactory.
        showFragment(FragmentFactory.getInstance().createFragmentForId(getActivity(), String.valueOf(album.getId()), album.getAlbumTitle()));
    }

    private void showFragment(final Fragment fragment) {
        // The keyboard is hidden only when the parent is a SearchFragment; navigation happens
        // either way.
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).hideKeyboard();
        }
        NavigationHelper.create(getActivity()).startFragment(fragment);
    }

    private void playTrackAt(int position) {
        // Without a track list there is nothing to queue, so the tap is ignored.
        if (tracks == null) {
            return;
        }
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        // The whole track list is converted, with the mapper's image URL resolution replaced as
        // commented below.
        List<Playable> playables = AlbumConverter.convertList(new XmlyTrackMapper(null) {

            @Override
            protected String resolveImgUrl(String imgUrl, Track track) {
                // The album cover is preferred; the track's own cover is the fallback when it has
                // no album.
                return track.getAlbum() != null ? track.getAlbum().getCoverUrl() : track.getCoverUrl();
            }
        }, tracks);
        // The second PlayerExtra value joins SearchTrackFragment's session time and the keyword.
        PlayerExtra playerExtra = new PlayerExtra(null, SearchTrackFragment.getSessionTime() + keyword, (byte) 2);
        //调用SDK播放方法播放
        player.play(playables, playerExtra);
        // The full list is queued first and then seeked, so playback starts at the tapped track
        // with the rest of the results following; the player screen opens afterwards.
        player.seekTo(position);
        NavigationHelper.startMusicPlayer(getActivity());
    }

    @Override
    public void search(String keyword) {
        this.keyword = keyword;
        // Before the view or the presenter exists, only the keyword is kept.
        if (bindingView == null || presenter == null) {
            return;
        }
        // Previous results are cleared so a new search never mixes with old rows.
        adapter.clear();
        adapter.notifyDataSetChanged();

        showLoading();
        startSearch(keyword);
    }

    private void startSearch(final String keyword) {
        // Cleared so that an early setAlbums with no albums is not reported as empty before the
        // presenter finishes.
        this.searchDone = false;
        presenter.setKeyword(keyword).search();
    }

    private AlbumListView presenterCallback = new AlbumListView() {

        @Override
        public void showLoading6() {
            // The presenter has finished successfully; the list replaces the loading view.
            searchDone = true;
            showContentView();
        }

        @Override
        public void showError9(final String errorMessage) {
            searchDone = true;
            showError(errorMessage);
        }

        @Override
        public void setAlbums(final List<Album> albums) {
            // A null album list counts as zero albums.
            int size = albums == null ? 0 : albums.size();
            if (size > 0) {
                adapter.add(new TextItem("专辑", 2));
                for (int i = 0; i < size; i++) {
                    adapter.add(new AlbumItem(albums.get(i)));
                }
                adapter.notifyDataSetChanged();
            }
            // Example: the search completes, zero albums arrive and no other rows exist, so the
            // no-results error is shown. If setAlbums arrives before completion, searchDone is
            // false and no error appears.
            if (searchDone && adapter.getItems().isEmpty()) {
                LogUtil.error("searchTrackNavigator showAdapterView Album", size);
                showError("没有搜索结果~");
            }
        }

        @Override
        public void appendAlbums(final List<Album> albums) {

        }

        @Override
        public void showEnd() {

        }
    };
}

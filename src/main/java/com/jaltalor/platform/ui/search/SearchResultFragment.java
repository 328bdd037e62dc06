/*
 * Shows one combined result list for a keyword by starting a track search and an album search
 * together, each through its own presenter, with both feeding a single shared adapter. Each
 * callback adds a header row plus at most three results. Track rows are always placed at the top,
 * ahead of any album rows already shown, while album rows are appended. Two flags record whether
 * each search has reported back through its `showLoading`/`showError` callback, and the "no
 * results" error appears only once both are set and the adapter is still empty. Taps on the rows
 * play a track, open an album, open a full result page or queue a download.
 */
package com.jaltalor.platform.ui.search;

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
import com.jaltalor.platform.search.SearchTrackPresenter;
import com.jaltalor.platform.search.TrackListView;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.adapter.DownloadedAdapter;
import com.jaltalor.platform.ui.adapter.item.AlbumItem;
import com.jaltalor.platform.ui.adapter.item.TextItem;
import com.jaltalor.platform.ui.adapter.item.TrackItem;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.adapter2.TypedItem;
import com.jaltalor.platform.ui.album.AlbumDetailFragment;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.mapper.XmlyTrackMapper;

import java.util.List;

public class SearchResultFragment extends SearchResultBase<SearchResultHolder> {

    private SearchTrackPresenter trackPresenter;
    private SearchAlbumPresenter albumPresenter;

    private DownloadedAdapter adapter;
    private List<Track> tracks;
    private String keyword;
    /**
     * Reset to false by `searchTracksAndAlbums`, and set by `showLoading3` or `showError4` of the
     * track listener; the other flag works the same way for the album listener.
     */
    private boolean trackFinished = false;
    private boolean albumFinished = false;

    /**
     * Receives the track search results and writes the track section into the shared adapter.
     */
    private TrackListView trackCallback = new TrackListView() {
        @Override
        public void showLoading3() {
            trackFinished = true;
            showContentView();
        }

        @Override
        public void showEnd() {

        }

        @Override
        public void setTracks(List<Track> trackList) {
            // Keeps the full list, not only the three rows shown, so `playTrack` queues every
            // result and seeks to the tapped one.
            tracks = trackList;

            int listSize = trackList == null ? 0 : trackList.size();
            int minSize  = Math.min(3, listSize);
            if (minSize > 0) {
                // If the albums arrived first, the track section is inserted at the top instead of
                // appended. For example, with an album header at 0 and three albums at 1..3, the
                // track header goes to 0 and the tracks to 1..3, which pushes the album header to
                // 4.
                if (adapter.getItems().isEmpty()){
                    adapter.add(new TextItem("声音", 1));
                    for (int i = 0; i < minSize; i++) {
                        adapter.add(new TrackItem(trackList.get(i)));
                    }
                } else {
                    adapter.addItem(0, new TextItem("声音", 1));
                    for (int i = 0, j = 1; i < minSize; i++, j++) {
                        adapter.addItem(j, new TrackItem(trackList.get(i)));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            // 没有结果
            if (albumFinished&&trackFinished&&adapter.getItems().isEmpty()){
                // Both listeners run this check, so whichever search finishes last shows the
                // error; it depends on the flags having been set by the other callbacks before
                // this one runs.
                LogUtil2.error("searchTrackNavigator showAdapterView Track",minSize);
                showError("没有搜索结果~");
            }
        }

        @Override
        public void appendTracks(List<Track> trackList) {

        }

        @Override
        public void showError4(String msg) {
            trackFinished = true;
            showError(msg);
        }
    };

    /**
     * Receives the album search results and appends the album section after whatever rows are
     * already present.
     */
    private AlbumListView albumCallback = new AlbumListView() {
        @Override
        public void showLoading6() {
            albumFinished = true;
            showContentView();
        }

        @Override
        public void showEnd() {

        }

        @Override
        public void setAlbums(List<Album> albumList) {
            int listSize = albumList == null ? 0 : albumList.size();
            int minSize  = Math.min(3, listSize);
            if (minSize > 0) {
                adapter.add(new TextItem("专辑", 2));
                for (int i = 0; i < minSize; i++) {
                    adapter.add(new AlbumItem(albumList.get(i)));
                }
                adapter.notifyDataSetChanged();
            }

            // 没有结果
            if (albumFinished&&trackFinished&&adapter.getItems().isEmpty()){
                // Logs `listSize` here, where the track listener logs `minSize`; for an empty
                // result both are 0.
                LogUtil2.error("searchTrackNavigator showAdapterView Album",listSize);
                showError("没有搜索结果~");
            }
        }

        @Override
        public void appendAlbums(List<Album> albumList) {

        }

        @Override
        public void showError9(String msg) {
            albumFinished = true;
            showError(msg);
        }
    };

    public SearchResultFragment() {
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search_result;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenters are built before `initAdapter` so that a keyword stored by an earlier
        // `search` call can start both searches right away.
        trackPresenter = new SearchTrackPresenter(this, trackCallback);
        albumPresenter = new SearchAlbumPresenter(this, albumCallback);
        initAdapter();
        if (keyword != null) {
            searchTracksAndAlbums(keyword);
        }
    }

    private void initAdapter() {
        adapter = new DownloadedAdapter(getContext());

        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);

        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<TypedItem>() {
            @Override
            public void onItemClick(int position, View view, TypedItem item) {
                // Items of type 2 are handled as tracks and items of type 3 as albums; other types
                // ignore the tap.
                switch (item.getType()) {
                    case 2:
                        // the track section starts with its header row
                        playTrack(position - 1);
                        break;
                    case 3:
                        playAlbum(((AlbumItem) item).album);
                        break;
                }
            }
        });
        adapter.setItemListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                if (view.getId() == R.id.tv_more) {
                    // The header's number tells which full result page to open: 1 for the track
                    // header and 2 for the album header.
                    switch (((TextItem) adapter.getItem(position)).number) {
                        case 1:
                            openFragment(SearchTrackFragment.newInstance(keyword));
                            break;
                        case 2:
                            openFragment(AlbumSearchFragment.newInstance(keyword));
                            break;
                    }
                } else if (view.getId() == R.id.iv_download) {
                    Track track = ((TrackItem) adapter.getItem(position)).track;
                    Playable playable = new XmlyTrackMapper(null).convert(track);
                    // Returns early if this album id and track id pair is already marked, so a
                    // track is never queued twice from this list.
                    if (adapter.isSubscribed(playable.getAlbum().getId(), playable.getId())) {
                        return;
                    }
                    // The row is marked, the list redrawn and the toast shown only when
                    // `DownloadManager` reports that it accepted the download.
                    if (DownloadManager.getInstance().download(playable, track.getAlbum())) {
                        adapter.markSubscribed(playable.getId());
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToastRes(R.string.jaltalor_tip_download_list_added);
                    }
                }
            }
        });
    }

    private void playAlbum(Album album) {
        openFragment(AlbumDetailFragment.newInstance(String.valueOf(album.getId()), album.getAlbumTitle()));
    }

    private void openFragment(Fragment fragment) {
        // Hides the keyboard of the enclosing search screen before the new page opens on top.
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).hideKeyboard();
        }
        NavigationHelper.create(getActivity()).startFragment(fragment);
    }

    private void playTrack(int position) {
        if (tracks == null) {
            return;
        }
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
        // Prefers the album's cover over the track's own cover whenever the track carries an
        // album.
        player.play(AlbumConverter.convertList(new XmlyTrackMapper(null) {
                    @Override
                    protected String resolveImgUrl(String coverUrlLarge, Track track) {
                        return track.getAlbum() != null ? track.getAlbum().getCoverUrl() : track.getCoverUrl();
                    }
                }, tracks),
                new PlayerExtra(null, SearchTrackFragment.getSessionTime() + keyword, (byte) 2));
        player.seekTo(position);
        NavigationHelper.startMusicPlayer(getActivity());
    }

    @Override
    public void search(String key) {
        // The keyword is stored before the readiness check, so a search requested before the view
        // exists still runs later from `onActivityCreated`.
        this.keyword = key;
        if (bindingView == null || albumPresenter == null) {
            return;
        }
        // Clearing first matters because `setTracks` picks between appending and inserting
        // according to whether the adapter is empty.
        adapter.clear();
        adapter.notifyDataSetChanged();

        showLoading();

        searchTracksAndAlbums(key);
    }

    private void searchTracksAndAlbums(String keyword) {
        // Both flags are cleared before either request starts, so a stale flag from a previous
        // search cannot trigger the empty-result error early.
        trackFinished = false;
        albumFinished = false;
        trackPresenter.setKeyword(keyword).search();
        albumPresenter.setKeyword(keyword).search();
    }

}

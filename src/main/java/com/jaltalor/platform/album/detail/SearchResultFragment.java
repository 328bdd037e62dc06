/*
 * Runs one keyword search as two parallel requests, tracks and albums, and merges their first
 * three results each into a single list under two section headers. loadSearch clears both loaded
 * flags and starts both presenters; whichever callback finishes last shows the "no results"
 * message if the list is still empty. The track section is always placed at the top, so adapter
 * positions of track rows are their list index plus one. Tapping a track plays the full fetched
 * track list in LocalAudioPlayer under a tag made from sessionId() and the keyword, and
 * SearchPlayerHolder uses the same tag to tell whether that playback belongs to this search.
 */
package com.jaltalor.platform.album.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.album.tracklist.PlayingChecker;
import com.jaltalor.platform.album.tracklist.PlayingTrackHolder;
import com.jaltalor.platform.pushaudio.TrackListPusher;
import com.jaltalor.platform.holder.SearchResultHolder;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.search.AlbumListView;
import com.jaltalor.platform.search.SearchAlbumPresenter;
import com.jaltalor.platform.search.SearchTrackPresenter;
import com.jaltalor.platform.search.TrackListView;
import com.jaltalor.platform.ui.adapter.item.AlbumItem;
import com.jaltalor.platform.ui.adapter.item.TextItem;
import com.jaltalor.platform.ui.adapter.item.TrackItem;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.adapter2.TypedItem;
import com.jaltalor.platform.ui.search.AlbumSearchFragment;
import com.jaltalor.platform.ui.search.SearchFragment;
import com.jaltalor.platform.ui.search.SearchResultBase;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.mapper.XmlyTrackMapper;
import com.jaltalor.platform.player.ui.LocalPlaybackMonitor;

import java.util.List;

/**
 * 普通搜索，展示声音，和专辑的3个数据
 */
public class SearchResultFragment extends SearchResultBase<SearchResultHolder> implements PlayingChecker {

    /**
     * Holds header TextItems, TrackItems and AlbumItems in a single list.
     */
    private PlayingTrackHolder resultAdapter;
    private SearchTrackPresenter trackPresenter;
    private SearchAlbumPresenter albumPresenter;

    private String keyword;
    /**
     * The full track list from the presenter, not just the three rows shown, so playback and push
     * both use the complete list.
     */
    private List<Track> tracks;
    private SearchPlayerHolder player;
    private TrackListPusher playbackQueue;
    /**
     * Set when a presenter reports showLoading or an error, and reset by loadSearch. The
     * empty-result check runs only when both are true.
     */
    private boolean trackLoaded = false;
    private boolean albumLoaded = false;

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
        // If search has not been called yet, keyword is null and the key ends in the text "null".
        // search() rebinds the key once a keyword arrives.
        player = new SearchPlayerHolder(SearchTrackFragment.sessionId() + keyword, (byte) 2);
        trackPresenter = new SearchTrackPresenter(this, trackCallback);
        albumPresenter = new SearchAlbumPresenter(this, albumCallback);
        setupAdapter();
        // Picks up a keyword that search() stored before the view existed, because search returns
        // early in that case.
        if (keyword != null) {
            loadSearch(keyword);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        player.unregisterListener();
    }

    @Override
    public void onDestroy() {
        // Stopping the shared player here means playback started from the search results ends when
        // this fragment is destroyed.
        LocalAudioPlayer.stopStatic();
        super.onDestroy();
    }

    private void setupAdapter() {
        resultAdapter = new PlayingTrackHolder(getContext(), this);
        player.bind(resultAdapter);
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(resultAdapter);
        resultAdapter.setItemListener(new BaseRecyclerAdapter.OnItemClickListener<TypedItem>() {
            @Override
            public void onItemClick(int position, View v, TypedItem item) {
                switch (item.getType()) {
                    // Track rows come after the header at position 0, so position 1 maps to tracks
                    // index 0. The return value is ignored because the call is made only to start
                    // playback.
                    case 2:
                        isPlaying(position - 1);
                        break;
                    case 3:
                        // The cast relies on type 3 items being AlbumItems.
                        playAlbum(((AlbumItem) item).album);
                        break;
                    default:
                        break;
                }
            }
        });

        resultAdapter.setClickListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(View v, int position) {
                if (v.getId() == R.id.tv_more) {
                    // The section type is the second TextItem constructor argument: 1 for the
                    // track header and 2 for the album header. Each opens the matching full result
                    // page for the current keyword.
                    switch (((TextItem) resultAdapter.getItem(position)).sectionType) {
                        case 1:
                            showFragment(SearchTrackFragment.newInstance(keyword));
                            break;
                        case 2:
                            showFragment(AlbumSearchFragment.newInstance(keyword));
                            break;
                        default:break;
                    }
                } else if (v.getId() == R.id.iv_push) {
                    // The minus one turns the adapter position into a tracks index, as for item
                    // clicks.
                    enqueueTracks(position - 1, tracks);
                }
            }
        });
    }

    public void enqueueTracks(int position, List<Track> tracks){
        // Created on first use and then reused for later pushes.
        if(playbackQueue == null){
            playbackQueue = new TrackListPusher();
        }
        // Pushes the whole track list along with the start index, not just the single tapped
        // track.
        playbackQueue.pushTracks(tracks, position);
    }

    private void playAlbum(Album album) {
        final Fragment fragment = AlbumDetailFragment.newInstance(String.valueOf(album.getId()), album.getAlbumTitle());
        showFragment(fragment);
    }

    private void showFragment(Fragment fragment) {
        // Closes the parent search page's keyboard before navigating, when this fragment sits
        // inside a SearchFragment.
        if (getParentFragment() instanceof SearchFragment) {
            ((SearchFragment) getParentFragment()).hideKeyboard();
        }
        NavigationHelper.create(getActivity()).startFragment(fragment);
    }

    //**********************************************************************************************

    /**
     * 初始加载3个，更多以更多形式加载
     */
    private TrackListView trackCallback = new TrackListView() {

        @Override
        public void showLoading3() {
            trackLoaded = true;
            showContentView();
        }

        @Override
        public void setTracks(List<Track> tracks) {
            SearchResultFragment.this.tracks = tracks;
            // Only up to three tracks are shown here. For example, five results give three rows,
            // and "more" opens the rest.
            int num = Math.min(3, tracks.size());
            if (num > 0) {
                // If albums arrived first, the header and tracks are inserted from index 0 so
                // tracks stay on top. With 3 albums (rows 0 to 3) and 3 tracks, the result is the
                // track header at 0, tracks at 1 to 3, and the album header at 4.
                if (resultAdapter.getItems().isEmpty()) {
                    resultAdapter.add(new TextItem("声音", 1));
                    for (int i = 0; i < num; i++) {
                        resultAdapter.add(new TrackItem(tracks.get(i)));
                    }
                } else {
                    resultAdapter.insert(0, new TextItem("声音", 1));
                    int j = 1;
                    for (int i = 0; i < num; i++) {
                        resultAdapter.insert(j++, new TrackItem(tracks.get(i)));
                    }
                }
                resultAdapter.notifyDataSetChanged();
            }
            // The same check is in both callbacks because either request can finish last.
            if (albumLoaded && trackLoaded && resultAdapter.getItems().isEmpty()) {
                LogUtil2.error("searchTrackNavigator showAdapterView Track", num);
                showError("未搜索到结果");
            }
        }

        // This page shows only the first batch; paging happens in SearchTrackFragment.
        @Override
        public void appendTracks(List<Track> tracks) {
        }

        @Override
        public void showEnd() {
        }

        @Override
        public void showError4(String error) {
            // Marks the track side as done and shows the error straight away, whatever state the
            // album request is in.
            trackLoaded = true;
            showError(error);
        }
    };

    private AlbumListView albumCallback = new AlbumListView() {

        @Override
        public void showLoading6() {
            albumLoaded = true;
            showContentView();
        }

        @Override
        public void setAlbums(List<Album> albums) {
            // A null album list counts as empty.
            int size = albums == null ? 0 : albums.size();
            int num = Math.min(3, size);
            if (num > 0) {
                // Albums are always appended, so they land below any track section already
                // present.
                resultAdapter.add(new TextItem("专辑", 2));
                for (int i = 0; i < num; i++) {
                    resultAdapter.add(new AlbumItem(albums.get(i)));
                }
                resultAdapter.notifyDataSetChanged();
            }
            if (albumLoaded && trackLoaded && resultAdapter.getItems().isEmpty()) {
                LogUtil2.error("searchTrackNavigator showAdapterView Album", size);
                showError("未搜索到结果");
            }
        }

        @Override
        public void appendAlbums(List<Album> albums) {
        }

        @Override
        public void showError9(String error) {
            albumLoaded = true;
            showError(error);
        }

        @Override
        public void showEnd() {
        }
    };

    @Override
    public boolean isPlaying(int position) {
        if (tracks == null) {
            return false;
        }
        player.activate();
        LocalAudioPlayer instance = LocalAudioPlayer.getInstance(getContext());
        // The tag must be built the same way as the SearchPlayerHolder key, from sessionId() plus
        // the keyword with type 2, or the comparison never matches.
        PlayerExtra extra = new PlayerExtra(null, SearchTrackFragment.sessionId() + keyword, (byte) 2);
        if (extra.getTag().equals(LocalAudioPlayer.getCurrentTag())) {
            if (instance.getCurrentIndex() == position) {
                return !instance.isPaused();
            }
            instance.play(AlbumConverter.convert(new XmlyTrackMapper(null) {
                @Override
                protected String resolveImgUrl(String albumImg, Track track) {
                    // Uses the album cover when the track has album info, and otherwise the
                    // track's own cover.
                    return track.getAlbumInfo() != null ? track.getAlbumInfo().getCoverUrl() : track.getCoverUrl();
                }
            }, tracks), extra);
            instance.playAt(position);
            return true;
        } else {
            instance.play(AlbumConverter.convert(new XmlyTrackMapper(null) {
                @Override
                protected String resolveImgUrl(String albumImg, Track track) {
                    return track.getAlbumInfo() != null ? track.getAlbumInfo().getCoverUrl() : track.getCoverUrl();
                }
            }, tracks), extra);
            instance.playAt(position);
        }
        return true;
    }

    //**********************************************************************************************

    @Override
    public void search(String keyword) {
        // The keyword is stored before the readiness check, so a search made before the view
        // exists runs later from onActivityCreated.
        this.keyword = keyword;
        if (bindingView == null || albumPresenter == null) {
            return;
        }
        // Rebinds the monitor to the new keyword's tag before the old rows are cleared.
        player.bindKey(SearchTrackFragment.sessionId() + this.keyword, (byte) 2);
        resultAdapter.clear();
        resultAdapter.notifyDataSetChanged();
        showLoading();
        loadSearch(keyword);
    }

    private void loadSearch(String keyword) {
        // Both flags are reset before the requests start, so the empty-result check waits for both
        // new responses.
        trackLoaded = false;
        albumLoaded = false;
        trackPresenter.setKeyword(keyword).search();
        albumPresenter.setKeyword(keyword).search();
    }

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    /**
     * Keeps the full player tag from PlayerExtra.getTag so isCurrent can compare it directly with
     * the player's current tag.
     */
    public static class SearchPlayerHolder extends LocalPlaybackMonitor {
        private String key;

        public SearchPlayerHolder(String key, byte playType) {
            super(key, playType);
            bindKey(key, playType);
        }

        @Override
        public boolean isCurrent() {
            if (key == null) {
                return false;
            }
            return key.equals(LocalAudioPlayer.getCurrentTag());
        }

        /**
         * Can be called again with a new keyword. It recomputes playing and registers the listener
         * only when this key is the one currently playing.
         */
        public void bindKey(String key, byte playType) {
            this.key = PlayerExtra.getTag(key, playType);
            this.playing = isCurrent();
            if (playing) {
                registerListener();
            }
        }
    }

}

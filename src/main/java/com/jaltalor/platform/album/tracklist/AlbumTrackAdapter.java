/*
 * Supplies the album track list with rows built as TrackItemView, each holding the same
 * PlayingChecker so a row's play button can ask the host about its own position. The album id goes
 * to the parent adapter unchanged.
 */
package com.jaltalor.platform.album.tracklist;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.album.tracklist.item.TrackItemView;
import com.jaltalor.platform.ui.adapter.TrackListAdapter;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;

public class AlbumTrackAdapter extends TrackListAdapter {

    protected PlayingChecker playingChecker;

    public AlbumTrackAdapter(Context context, String albumId, PlayingChecker playingChecker) {
        super(context, albumId);
        this.playingChecker = playingChecker;
    }

    @Override
    protected BaseRecyclerAdapter.ItemFactory createFactory() {
        return new BaseRecyclerAdapter.FullWidthBinder() {
            @Override
            public View createView(int viewType) {
                // The view type is ignored, so every row uses the one track layout and the one
                // shared checker.
                return new TrackItemView<>(context, playingChecker);
            }
        };
    }

}

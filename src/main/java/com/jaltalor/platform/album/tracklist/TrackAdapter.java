/*
 * Ordered album adapter whose rows are SubjectAudioItemView instances; the factory ignores the
 * view type and gives every row the same PlayingChecker, which the row calls with its own position
 * when its play button is tapped.
 */
package com.jaltalor.platform.album.tracklist;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.album.tracklist.item.SubjectAudioItemView;
import com.jaltalor.platform.ui.adapter.OrderedAlbumAdapter;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;

public class TrackAdapter extends OrderedAlbumAdapter {

    private PlayingChecker playingChecker;

    public TrackAdapter(Context context, PlayingChecker playingChecker) {
        super(context);
        this.playingChecker = playingChecker;
    }

    @Override
    protected BaseRecyclerAdapter.ItemFactory createFactory() {
        return new BaseRecyclerAdapter.FullWidthBinder() {
            @Override
            public View createView(int viewType) {
                return new SubjectAudioItemView(context, playingChecker);
            }
        };
    }

}

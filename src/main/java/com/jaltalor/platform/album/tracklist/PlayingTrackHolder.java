/*
 * Downloaded-items adapter whose rows are SearchTrackItemView instances sharing one
 * PlayingChecker. Playback info passed to setPlaybackInfo is kept and handed to each row as it is
 * applied, so the row can pick the stop or try-listen icon for the current track.
 */
package com.jaltalor.platform.album.tracklist;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.album.tracklist.item.SearchTrackItemView;
import com.jaltalor.platform.ui.adapter.DownloadedAdapter;
import com.jaltalor.platform.player.ui.PlaybackInfo;
import com.jaltalor.platform.player.ui.StatusAdapter;

public class PlayingTrackHolder extends DownloadedAdapter implements StatusAdapter {

    private PlaybackInfo playingItem;
    private PlayingChecker playingChecker;

    public PlayingTrackHolder(Context context, PlayingChecker playingChecker) {
        super(context);
        this.playingChecker = playingChecker;
    }

    @Override
    protected View createDownloadedView() {
        return new SearchTrackItemView(context, playingChecker);
    }

    @Override
    protected void applyDownloadedItem(View view) {
        // Only SearchTrackItemView rows receive the stored playback info; any other view is left
        // as it is.
        if (view instanceof SearchTrackItemView) {
            ((SearchTrackItemView) view).setPlayingItem(playingItem);
        }
    }

    @Override
    public void setPlaybackInfo(PlaybackInfo playingItem) {
        this.playingItem = playingItem;
    }

}

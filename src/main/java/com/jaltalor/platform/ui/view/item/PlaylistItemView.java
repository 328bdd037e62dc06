/*
 * Fills one play-list row from a Playable, using views and a pageLoader inherited from
 * BaseRecyclerHolder. playingState, set from outside, decides which row's title is drawn in the
 * theme colour; the number column counts up from 1 or, in one case, down.
 */
package com.jaltalor.platform.ui.view.item;

import android.content.Context;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.ui.adapter.view.BaseRecyclerHolder;
import com.jaltalor.platform.ui.adapter2.ItemListAdapter;
import com.jaltalor.platform.ui.widget.dialog.MusicPlayerListDialog;
import com.jaltalor.platform.util.FormatUtil;

/**
 * A row of the play list: number (counting down from the list's size when the list is reversed),
 * title, play count and duration; the title of the player's current item is in the theme colour.
 */
public class PlaylistItemView extends BaseRecyclerHolder<Playable> {

    private MusicPlayerListDialog.PlayingState playingState;
    private ItemListAdapter<Playable> musicAdapter;

    public PlaylistItemView(Context context) {
        super(context);
    }

    public void setPlayingItem(MusicPlayerListDialog.PlayingState playingState) {
        this.playingState = playingState;
    }

    public void setMusicAdapter(ItemListAdapter<Playable> musicAdapter) {
        this.musicAdapter = musicAdapter;
    }

    @Override
    public void bindData(int position, Playable item) {
        boolean descending = pageLoader != null && pageLoader.isPlaying();
        // When pageLoader is set and isPlaying returns true, the number is getPosition() minus the
        // position, so with 10, rows 0 to 9 show 10 down to 1; otherwise position 0 shows 1.
        indexView.setText(String.valueOf(descending ? pageLoader.getPosition() - position : position + 1));
        trackTitleView.setText(item.getTitle());
        playCountView.setText(FormatUtil.formatCount(item.getPlayCount()));
        durationView.setText(FormatUtil.formatDuration(item.getDuration()));
        // Matches by adapter position rather than by item, against getPlayingIndex; with no
        // playingState, no row is highlighted.
        boolean current = playingState != null && playingState.getPlayingIndex() == position;
        trackTitleView.setTextColor(getResources().getColor(current ? R.color.jaltalorColorTheme : R.color.jaltalor_item_title));
    }
}

/*
 * Lists tracks in BaseRecyclerHolder rows and hands each row the current PlaybackInfo before the
 * base class binds it. setPlaybackInfo only replaces the stored value, so a row shows a new value
 * once it is bound again.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.ui.adapter.view.BaseRecyclerHolder;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.player.ui.PlaybackInfo;
import com.jaltalor.platform.player.ui.StatusAdapter;

/**
 * 当前播放节目列表适配器
 */

public class PlayingAdapter extends BaseRecyclerAdapter implements StatusAdapter{
    private PlaybackInfo playingItem;
    public PlayingAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemFactory createFactory() {
        return new FullWidthBinder() {
            @Override
            public View createView(int viewType) {
                return new BaseRecyclerHolder<Track>(context);
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row is a track row, because createFactory builds nothing else.
        BaseRecyclerHolder trackView = (BaseRecyclerHolder) holder.itemView;
        // Set before super binds the item, so the playback info is already on the row when its
        // data is applied.
        trackView.setPlayingItem(playingItem);
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        // StatusAdapter hook; a null value is stored as given.
        playingItem = playbackInfo;
    }
}

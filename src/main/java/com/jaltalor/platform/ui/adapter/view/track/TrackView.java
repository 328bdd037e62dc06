/*
 * Fills one track row of a subject's audio list from an AudioSummary. The shown number counts from
 * 1, so position 0 reads "1". The play count is widened to long before FormatUtil formats it. The
 * item's origin id goes to the base holder's showPlaying to mark the row.
 */
package com.jaltalor.platform.ui.adapter.view.track;

import android.content.Context;

import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.ui.adapter.view.BaseRecyclerHolder;
import com.jaltalor.platform.util.FormatUtil;

/**
 * An audio of a subject's list: number, name, play count and duration; the playing one is marked.
 */
public class TrackView extends BaseRecyclerHolder<AlbumEntityResponse.AudioSummary> {

    public TrackView(Context context) {
        super(context);
    }

    @Override
    public void bindData(int position, AlbumEntityResponse.AudioSummary item) {
        indexView.setText(String.valueOf(position + 1));
        trackTitleView.setText(item.getName());
        playCountView.setText(FormatUtil.formatCount((long) item.getPlaysCount()));
        durationView.setText(FormatUtil.formatDuration(item.getDuration()));
        showPlaying(item.getOriginId());
    }
}

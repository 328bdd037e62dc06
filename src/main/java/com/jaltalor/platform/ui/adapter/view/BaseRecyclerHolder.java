/*
 * Binds one track row and routes taps on its download button to the adapter's listener. Its
 * setters take the playing item, the order status and the markers. bind stores position and item,
 * then bindData writes texts and colours from them. bindClickListener stores the listener, and
 * onClick passes it the tapped view with the row's item in its tag.
 */
package com.jaltalor.platform.ui.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.ui.ListMarker;
import com.jaltalor.platform.player.ui.PlaybackInfo;
import com.jaltalor.platform.player.ui.PlayerMarker;
import com.jaltalor.platform.player.ui.PlayerStatus;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.util.FormatUtil;

/**
 * A track row of a list: number, title, play count and duration (its own layout by default). Its
 * adapter hands it what is playing, the list's order (descending and total count, as a
 * PlayerStatus) and its markers; a tap on one of its buttons goes to the child click listener.
 */
public class BaseRecyclerHolder<T> extends InflatedFrameLayout implements Bindable<T>, ClickableItem {

    protected TextView indexView;
    protected TextView trackTitleView;
    protected TextView playCountView;
    protected TextView durationView;

    /**
     * Set both by bindTrack and by bindClickListener; onClick reports whichever came last.
     */
    protected int position;
    protected T itemData;
    protected ClickableItem.ClickListener childClickListener;
    protected PlaybackInfo playingItem;
    /**
     * Read by bindData: its isPlaying flag turns descending numbering on, and getPosition is the
     * count the numbers fall from.
     */
    protected PlayerStatus pageLoader;
    protected ListMarker downloadedItem;
    protected PlayerMarker albumItem;

    public BaseRecyclerHolder(Context context) {
        super(context);
        indexView = (TextView) findViewById(R.id.tv_index);
        trackTitleView = (TextView) findViewById(R.id.tv_title);
        playCountView = (TextView) findViewById(R.id.tv_play_count);
        durationView = (TextView) findViewById(R.id.tv_duration);
        View download = findViewById(R.id.iv_download);
        // A layout without the download button leaves the row without a click source.
        if (download != null) download.setOnClickListener(this);
        // A hook for subclasses, run after the four text views are found.
        initItemView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_ui_item_track;
    }

    protected void initItemView() {
    }

    @Override
    public void bind(int position, T item) {
        // Storing first means bindData and later clicks see this row's position and item.
        bindTrack(position, item);
        bindData(position, item);
    }

    /**
     * A row's own text binding (the search rows have none).
     */
    protected void bind(int position, String item) {
    }

    public void bindTrack(int position, T item) {
        this.position = position;
        this.itemData = item;
    }

    /**
     * Shows a Track (a row without a number view shows no number): its number counts down from the total in descending order;
     * the playing one is marked.
     */
    public void bindData(int position, T item) {
        // Rows of other item types, and layouts without a title view, are left as they are. A
        // layout with a title view must also have the play count and duration views, which are
        // used unchecked.
        if (!(item instanceof Track) || trackTitleView == null) return;
        Track track = (Track) item;
        boolean descending = pageLoader != null && pageLoader.isPlaying();
        // Example: with getPosition 50 in descending order, row 0 shows 50 and row 49 shows 1; in
        // ascending order, row 0 shows 1.
        if (indexView != null) indexView.setText(String.valueOf(descending ? pageLoader.getPosition() - position : position + 1));
        trackTitleView.setText(track.getTrackTitle());
        playCountView.setText(FormatUtil.formatCount((long) track.getPlayCount()));
        durationView.setText(FormatUtil.formatDuration(track.getDuration()));
        showPlaying(String.valueOf(track.getDataId()));
    }

    /**
     * The title in the theme colour while the audio of this id is the one playing (the adapter's playing item).
     */
    protected void showPlaying(String id) {
        // The ids are compared as strings, the track's data id against the playing item's tag;
        // with no playing item or no tag, no row is marked.
        boolean playing = playingItem != null && playingItem.getTag() != null && playingItem.getTag().equals(id);
        trackTitleView.setTextColor(getResources().getColor(playing ? R.color.jaltalorColorTheme : R.color.jaltalor_item_title));
    }

    @Override
    public void bindClickListener(ClickableItem.ClickListener listener, int position) {
        this.childClickListener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (childClickListener != null) {
            // The item rides on the view's tag, so the listener can read it without asking the
            // adapter.
            v.setTag(itemData);
            childClickListener.onChildClick(v, position);
        }
    }

    public void setPlayingItem(PlaybackInfo playingItem) {
        this.playingItem = playingItem;
    }

    public void setOrderItem(PlayerStatus orderItem) {
        this.pageLoader = orderItem;
    }

    public void setDownloadedItem(ListMarker downloadedItem) {
        this.downloadedItem = downloadedItem;
    }

    public void setAlbumItem(PlayerMarker albumItem) {
        this.albumItem = albumItem;
    }
}

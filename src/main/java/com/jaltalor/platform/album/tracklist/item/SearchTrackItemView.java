/*
 * Row view for a track in a search-style list: binding compares the track id with the current
 * playback tag to pick the play button icon, and clicks either forward the push button to the
 * child click listener or ask the PlayingChecker to play the row and set the icon from its answer.
 * playButton is looked up in initViews, and both bindTrack and onClick rely on it.
 */
package com.jaltalor.platform.album.tracklist.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.album.tracklist.PlayingChecker;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.ui.adapter.view.BaseRecyclerHolder;

/**
 * 功能描述：Item布局
 *
 */
public class SearchTrackItemView extends BaseRecyclerHolder<Track> {

    private ImageView playButton;

    private final PlayingChecker playingChecker;

    public SearchTrackItemView(Context context, PlayingChecker playingChecker) {
        super(context);
        this.playingChecker = playingChecker;
    }

    /**
     * 设置布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_flavor_wifi_item_track_search;
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.iv_push).setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
    }

    /**
     * 更新Item布局
     */
    @Override
    public void bindTrack(int position, Track response) {
        super.bindTrack(position, response); // 更新数据

        // 设置播放/暂停按钮
        String itemTag = String.valueOf(response.getId());
        // The id is compared as a string, so a track with id 123 matches only a tag of "123". No
        // playback item, no tag or a different tag all mean this row is not current, so it keeps
        // the try-listen icon.
        if (playingItem == null || playingItem.getTag() == null || !playingItem.getTag().equals(itemTag)) {// 默认“试听”状态
            playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            return;
        }
        if (playingItem.isEnabled()) {//“播放”状态
            playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
        } else {//“暂停”状态
            playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }

    @Override
    protected void onTextUpdated(int position, String keyword) {}

    /**
     * 监听器
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_push) {
            if (childClickListener != null) {
                // The row data is put on the view as its tag so the listener can tell which track
                // was tapped.
                v.setTag(itemData);
                childClickListener.onChildClick(v, position);
            }
            // 播放列表的播放按钮
        } else if (v.getId() == R.id.iv_play) {
            // The checker receives the position minus one, unlike the other row views, which pass
            // it unchanged; a true answer shows the stop icon.
            if (playingChecker.isPlaying(position - 1)) {
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
            } else {
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            }
        }
    }
}

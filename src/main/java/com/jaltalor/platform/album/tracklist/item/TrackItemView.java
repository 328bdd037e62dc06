/*
 * Generic row view for album tracks that expects its bound data to be a Track: binding turns the
 * track id into a string tag and compares it with the current playback item to choose the play
 * button icon. The push button forwards to the child click listener with the row data as the view
 * tag, and the play button asks the shared PlayingChecker about this position and shows the stop
 * icon when it answers true.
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
public class TrackItemView<T> extends BaseRecyclerHolder<T> {

    protected ImageView pushButton, playButton;

    private final PlayingChecker playingChecker;

    public TrackItemView(Context context, PlayingChecker playingChecker) {
        super(context);
        this.playingChecker = playingChecker;
    }

    /**
     * 设置布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_flavor_wifi_item_track;
    }

    /**
     * 初始化监听器
     */
    @Override
    protected void initViews() {
        super.initViews();
        pushButton = ((ImageView) findViewById(R.id.iv_push));
        pushButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
    }

    /**
     * 更新Item布局
     */
    @Override
    public void bindTrack(int position, T response) {
        super.bindTrack(position, response); // 更新数据

        // 设置播放/暂停按钮
        String itemTag = String.valueOf(((Track) response).getId());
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

    /**
     * 监听器
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_push) {
            if (childClickListener != null) {
                v.setTag(itemData);
                childClickListener.onChildClick(v, position);
            }
            // 播放列表的播放按钮
        } else if (v.getId() == R.id.iv_play) {
            // The position is passed unchanged; when the album detail fragment is the checker,
            // this call also starts this row playing if it is not already the current track.
            if (playingChecker.isPlaying(position)) {
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
            } else {
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            }
        }
    }
}

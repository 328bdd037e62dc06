/*
 * Row view for an album audio summary: binding compares the summary's origin id with the current
 * playback tag to choose between the stop and try-listen icons. Taps on the push button go to the
 * child click listener with the row data as the view tag, while taps on the play button ask the
 * shared PlayingChecker about this position and set the icon from the answer. The playback
 * callback built for the base view does nothing for either event.
 */
package com.jaltalor.platform.album.tracklist.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.album.tracklist.PlayingChecker;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.ui.adapter.view.subject.BaseSubjectAudioView;

public class SubjectAudioItemView extends BaseSubjectAudioView {

    private ImageView playButton;

    private final PlayingChecker playingChecker;

    public SubjectAudioItemView(Context context, PlayingChecker playingChecker) {
        super(context);
        this.playingChecker = playingChecker;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_flavor_wifi_item_subject_audio;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.iv_push).setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
    }

    @Override
    public void bindSubject(int position, AlbumEntityResponse.AudioSummary result) {
        super.bindSubject(position, result);

        // 设置播放/暂停按钮
        if (playingItem == null || playingItem.getTag() == null || !playingItem.getTag().equals(result.getOriginId())) {// 默认“试听”状态
            playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            return;
        }
        // For the current item, an enabled playback item shows the stop icon and a disabled one
        // the try-listen icon.
        if (playingItem.isEnabled()) {//“播放”状态
            playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
        } else {//“暂停”状态
            playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }

    @Override
    protected Callback<AlbumEntityResponse.AudioSummary> createCallback(BaseSubjectAudioView audioItem) {
        // Both handlers are empty, so playback events reported through the base view change
        // nothing in this row.
        return new Callback<AlbumEntityResponse.AudioSummary>() {

            @Override
            public void onItemPlayed(int position, AlbumEntityResponse.AudioSummary response) {
            }

            @Override
            public void onFinish() {
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_push) {
            if (childClickListener != null) {
                v.setTag(itemData);
                childClickListener.onChildClick(v, position);
            }
        } else if (v.getId() == R.id.iv_play) {
            // The position is passed unchanged; true shows the stop icon, false the try-listen
            // icon.
            if (playingChecker.isPlaying(position)) {
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_stop);
            } else {
                playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
            }
        }
    }
}

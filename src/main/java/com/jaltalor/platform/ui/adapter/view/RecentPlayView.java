/*
 * Shows one play-history entry: album cover and title, track title, track duration and how far
 * playback got. bindItem reads everything from a HistoryItem, and getCoverUrl picks the large
 * cover URL or an empty string.
 */
package com.jaltalor.platform.ui.adapter.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.history.HistoryResponse.HistoryAlbum;
import com.jaltalor.platform.http.bean.history.HistoryResponse.HistoryItem;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.util.FormatUtil;

/**
 * RecentPlayView
 */
public class RecentPlayView extends InflatedFrameLayout implements Bindable<HistoryItem> {
    private ImageView coverView;
    private TextView titleView;
    private TextView descView;
    private TextView durationView;
    private TextView playPositionView;

    public RecentPlayView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_recent_play;
    }

    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        durationView = (TextView) findViewById(R.id.tv_duration);
        playPositionView = (TextView) findViewById(R.id.tv_play_position);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void bindItem(int position, HistoryItem item) {
        HistoryAlbum album = item.getAlbum();
        // Without an album nothing is set, so a recycled row keeps the content of its previous
        // entry.
        if (album == null) {
            return;
        }
        AlbumImageLoader.loadImage(coverView, getCoverUrl(album), R.mipmap.jaltalor_loading_img_1_to_1, 4, 90, 90);
        descView.setText(album.getTitle());
        // The track is used without a null check and must be present whenever the album is.
        titleView.setText(item.getTrack().getTitle());
        durationView.setText(FormatUtil.formatDuration(item.getTrack().getDuration()));
        // Played seconds go through the same duration formatter as the track length, with the
        // played-to label in front.
        playPositionView.setText("播放至" + FormatUtil.formatDuration(item.getPlayedSecs()));
    }

    public final String getCoverUrl(HistoryAlbum album) {
        // Returns an empty string when the cover or its large variant is missing, and otherwise
        // the large URL as stored.
        return null != album.cover && null != album.cover.large ? album.cover.large.url : "";
    }
}

/*
 * Shows a recommended album card with cover, title, intro, episode count, play count and a collect
 * button. The icon reflects the isSubscribed answer of the owning RecommendAlbumAdapter for the
 * album id. A tap on the button goes to the listener set by bindClickListener, together with the
 * stored row position.
 */
package com.jaltalor.platform.ui.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;
import com.jaltalor.platform.ui.album.SubscribedAlbumListFragment.RecommendAlbumAdapter;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.ui.view.RateImageView;
import com.jaltalor.platform.util.FormatUtil;

/**
 * RecommendAlbumView
 */
public class RecommendAlbumView extends InflatedFrameLayout implements ClickableItem, Bindable<Album> {
    private RateImageView coverView;
    private TextView countView;
    private TextView playCountView;
    private ImageView collectView;
    private TextView titleView;
    private TextView descView;
    private int position;
    private ClickListener listener;
    /**
     * Supplied by the constructor and required, because every bind calls it through
     * updateCollectIcon.
     */
    private final RecommendAlbumAdapter collectChecker;

    public RecommendAlbumView(Context context, RecommendAlbumAdapter checker) {
        super(context);
        this.collectChecker = checker;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_recommend_album;
    }

    @Override
    protected void initViews() {
        coverView = (RateImageView) findViewById(R.id.iv_img);
        countView = (TextView) findViewById(R.id.tv_count);
        playCountView = (TextView) findViewById(R.id.tv_play_count);
        collectView = (ImageView) findViewById(R.id.iv_collect);
        // This view handles its own collect taps; onClick checks the id.
        collectView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
    }

    @Override
    public void bindItem(int position, Album item) {
        AlbumImageLoader.loadImage(coverView, item.getCoverUrlLarge(), R.mipmap.jaltalor_loading_img_1_to_1, 6, 150, 150);
        titleView.setText(item.getAlbumTitle());
        descView.setText(item.getAlbumIntro());
        // The count is joined with the episode suffix.
        countView.setText(item.getIncludeTrackCount() + "集");
        playCountView.setText(FormatUtil.formatCount(item.getPlayCount()));
        // The numeric album id is turned into a string to match the key that isSubscribed takes.
        updateCollectIcon(String.valueOf(item.getId()));
    }

    /**
     * Reads the current answer on every call, so calling it again after a subscription change
     * updates the icon without a full rebind. The _h icon means subscribed and the _n icon means
     * not subscribed.
     */
    public void updateCollectIcon(String albumId) {
        if (collectChecker.isSubscribed(albumId)) {
            collectView.setImageResource(R.mipmap.jaltalor_babylove_ic_collect_h);
        } else {
            collectView.setImageResource(R.mipmap.jaltalor_babylove_ic_collect_n);
        }
    }

    @Override
    public void bindClickListener(ClickListener clickListener, int pos) {
        this.listener = clickListener;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        // Taps before bindClickListener runs are dropped because listener is still null.
        if (v.getId() == R.id.iv_collect && null != listener) {
            listener.onChildClick(v, position);
        }
    }
}

/*
 * Shows a subscribed album row with cover, title, latest track title, announcer name and a
 * relative update time, plus an unsubscribe button. bindClickListener stores the listener and the
 * row position. A tap on the unsubscribe button reports that position through onChildClick.
 */
package com.jaltalor.platform.ui.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;

import java.text.SimpleDateFormat;

/**
 * AlbumSubscribeView
 */
public class AlbumSubscribeView extends InflatedFrameLayout implements ClickableItem, Bindable<Album> {
    /**
     * Used only by formatRelativeDate, for updates 360 days old or more, and shows year and month.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
    private ImageView coverView;
    private TextView titleView;
    private TextView descView;
    private TextView authorView;
    private TextView updateDateView;
    private int position;
    private ClickListener listener;

    public AlbumSubscribeView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_album_subscribe;
    }

    @Override
    protected void initViews() {
        coverView = (ImageView) findViewById(R.id.iv_img);
        titleView = (TextView) findViewById(R.id.tv_title);
        descView = (TextView) findViewById(R.id.tv_desc);
        authorView = (TextView) findViewById(R.id.tv_author);
        updateDateView = (TextView) findViewById(R.id.tv_update_date);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
        // This view handles the unsubscribe tap itself; onClick filters by id.
        findViewById(R.id.iv_unsubscribe).setOnClickListener(this);
    }

    @Override
    public void bindItem(int position, Album item) {
        BaseDynamicItemView.loadImage(coverView, item.getCoverUrlMiddle(), item.isPaid() ? R.mipmap.jaltalor_jingpin_lable : 0, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        titleView.setText(item.getAlbumTitle());
        // The latest track and the announcer are dereferenced without checks, so both must be
        // present.
        descView.setText(item.getLatestTrack().getTitle());
        authorView.setText(item.getAnnouncer().getNickname());
        updateDateView.setText(formatRelativeDate(item.getLatestTrack().getUpdatedAt()));
    }

    @Override
    public void bindClickListener(ClickListener clickListener, int pos) {
        this.listener = clickListener;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        // Taps before bindClickListener runs are ignored because listener is still null.
        if (v.getId() == R.id.iv_unsubscribe && null != listener) {
            listener.onChildClick(v, position);
        }
    }

    /**
     * 更新时间格式化显示
     *
     * @param timeMillis 毫秒
     * @return 描述
     */
    public static String formatRelativeDate(long timeMillis) {
        // Gives whole elapsed seconds; a time in the future, or exactly now, gives zero or less.
        long between = (System.currentTimeMillis() - timeMillis) / 1000L;

        if (between <= 0) {
            // Returns a single space rather than an empty string.
            return " ";
        }
        // Integer division truncates: 90 seconds gives 1 with the minutes suffix, and 30 seconds
        // gives 0.
        if (between < 60 * 60) {
            //N分钟前
            return between / 60 + "分钟前";
        }
        if (between < 60 * 60 * 24) {
            //N小时前
            return between / 60 / 60 + "小时前";
        }
        if (between < 60 * 60 * 24 * 30) {
            //N天前
            return between / 60 / 60 / 24 + "天前";
        }
        // Months count as 30 days and the cut-off is 360 days. For example, 45 days (3,888,000 s)
        // gives 1 month.
        if (between < 60 * 60 * 24 * 30 * 12) {
            //N月前
            return between / 60 / 60 / 24 / 30 + "个月前";
        }
        // Past 360 days the absolute year and month are shown instead.
        return dateFormat.format(timeMillis);
    }
}

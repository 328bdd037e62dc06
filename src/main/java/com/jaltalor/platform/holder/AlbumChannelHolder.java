/*
 * Inflates a channel-style album header once and keeps references to its background, cover, text
 * fields and channel row, so callers can bind data without repeated lookups. Every field is
 * assigned in the constructor, and getView returns that same inflated root each time.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;

//频道
public class AlbumChannelHolder implements ViewHolder {

    private final View root;

    public final ImageView headerBg;
    public final RelativeLayout headerRoot;

    public final View tagLeft;
    public final ImageView cover;
    public final TextView title;
    public final TextView announcer;
    public final TextView playCount;
    public final TextView briefIntro;

    public final LinearLayout channelLayout;
    public final TextView channelList;
    public final TextView channelDetail;

    public AlbumChannelHolder(LayoutInflater inflater, int id) {
        // Inflated with a null parent, so the view is detached and the inflater ignores layout
        // attributes on the layout's top element; a caller must add it to a container itself.
        root = inflater.inflate(id, null);

        headerBg = root.findViewById(R.id.img_head_bg);
        headerRoot = root.findViewById(R.id.layout_album_detail_header_root);

        tagLeft = root.findViewById(R.id.tag_img_left);
        cover = root.findViewById(R.id.iv_img);
        title = root.findViewById(R.id.tv_title);
        announcer = root.findViewById(R.id.tv_announcer);
        playCount = root.findViewById(R.id.tv_play_count);
        briefIntro = root.findViewById(R.id.tv_brief_intro);

        channelLayout = root.findViewById(R.id.layout_channel);
        channelList = root.findViewById(R.id.channel_list);
        channelDetail = root.findViewById(R.id.channel_detail);
    }

    @Override
    public View getView() {
        return root;
    }

}

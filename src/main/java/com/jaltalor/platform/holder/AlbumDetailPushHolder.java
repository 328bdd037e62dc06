/*
 * Binds the same album header views as the plain detail holder and also exposes a push-all text
 * next to episode count and ordering. The layout id comes from the caller, so only a layout
 * defining every id below fills all fields; views are resolved once, and getView returns that
 * single root.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.ShadowFrameLayout;

public class AlbumDetailPushHolder implements ViewHolder {

    private final View root;

    public final ImageView headerBg;
    public final RelativeLayout headerRoot;

    public final View tagLeft;
    public final ShadowFrameLayout imageLayout;
    public final ImageView cover;
    public final TextView title;
    public final TextView announcer;
    public final TextView playCount;
    public final TextView briefIntro;

    public final LinearLayout channelLayout;
    public final TextView episodeCount;
    /**
     * Both controls share one declaration but are looked up separately in the constructor.
     */
    public final TextView pushAll, order;

    public AlbumDetailPushHolder(LayoutInflater inflater, int id) {
        // No parent is given, so the returned root is detached and its top-level layout attributes
        // are dropped.
        root = inflater.inflate(id, null);

        headerBg = root.findViewById(R.id.img_head_bg);
        headerRoot = root.findViewById(R.id.layout_album_detail_header_root);

        tagLeft = root.findViewById(R.id.tag_img_left);
        imageLayout = root.findViewById(R.id.layout_img);
        cover = root.findViewById(R.id.iv_img);
        title = root.findViewById(R.id.tv_title);
        announcer = root.findViewById(R.id.tv_announcer);
        playCount = root.findViewById(R.id.tv_play_count);
        briefIntro = root.findViewById(R.id.tv_brief_intro);

        channelLayout = root.findViewById(R.id.layout_channel);
        episodeCount = root.findViewById(R.id.tv_episode_count);
        pushAll = root.findViewById(R.id.tv_push_all);
        order = root.findViewById(R.id.tv_order);
    }

    @Override
    public View getView() {
        return root;
    }

}

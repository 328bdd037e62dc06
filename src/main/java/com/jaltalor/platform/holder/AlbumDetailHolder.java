/*
 * Holds the views of an album detail header: a background image and header container, the cover
 * inside a shadowed frame, title, announcer, play count and intro texts, and a row with episode
 * count and ordering. All lookups happen once in the constructor against the freshly inflated
 * root, which getView hands back unchanged.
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

public class AlbumDetailHolder implements ViewHolder {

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
    public final TextView order;

    public AlbumDetailHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        headerBg = root.findViewById(R.id.img_head_bg);
        headerRoot = root.findViewById(R.id.layout_album_detail_header_root);

        tagLeft = root.findViewById(R.id.tag_img_left);
        // Each lookup returns null if the id is absent from the supplied layout, and throws a
        // ClassCastException if the view found is not the declared field type.
        imageLayout = root.findViewById(R.id.layout_img);
        cover = root.findViewById(R.id.iv_img);
        title = root.findViewById(R.id.tv_title);
        announcer = root.findViewById(R.id.tv_announcer);
        playCount = root.findViewById(R.id.tv_play_count);
        briefIntro = root.findViewById(R.id.tv_brief_intro);

        channelLayout = root.findViewById(R.id.layout_channel);
        episodeCount = root.findViewById(R.id.tv_episode_count);
        order = root.findViewById(R.id.tv_order);
    }

    @Override
    public View getView() {
        return root;
    }

}

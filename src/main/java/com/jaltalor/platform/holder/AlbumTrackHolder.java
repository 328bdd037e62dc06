/*
 * Inflates a compact album header with the header background and container, cover, title, a track
 * count and a show-album text. Lookups are done once in the constructor, and getView returns the
 * same inflated root on every call.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class AlbumTrackHolder implements ViewHolder {

    private final View root;

    public final ImageView headerBg;
    public final RelativeLayout headerRoot;

    public final ImageView cover;
    public final TextView title;
    public final TextView trackCount;
    public final TextView showAlbum;

    public AlbumTrackHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        headerBg = root.findViewById(R.id.img_head_bg);
        headerRoot = root.findViewById(R.id.layout_album_detail_header_root);
        cover = root.findViewById(R.id.iv_img);
        title = root.findViewById(R.id.tv_title);
        trackCount = root.findViewById(R.id.tv_track_count);
        showAlbum = root.findViewById(R.id.tv_show_album);
    }

    @Override
    public View getView() {
        return root;
    }

}

/*
 * Inflates a layout and exposes its SkinFrameLayout container found by id; if that id is on the
 * layout's top element, findViewById matches the root itself, so both fields hold the same view.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.widget.SkinFrameLayout;

public class SkinFrameHolder implements ViewHolder {

    private final View root;

    public final SkinFrameLayout rootLayout;

    public SkinFrameHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        rootLayout = root.findViewById(R.id.layout_fragment_music_root);
    }

    @Override
    public View getView() {
        return root;
    }

}

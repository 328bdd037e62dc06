/*
 * Inflates an album detail header layout once and keeps direct references to its cover image,
 * expandable text, brief intro and expand-toggle views. Code that drives the header reads these
 * fields directly and adds the view returned by getView to its own container.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.RateImageView;
import com.jaltalor.platform.ui.widget.ExpandableSubjectTextView;

public class AlbumDetailHeaderHolder implements ViewHolder {

    private final View rootView;
    public final RelativeLayout headerRoot;
    public final View spaceView;
    public final RateImageView coverImage;
    public final ExpandableSubjectTextView expandableTextView;
    public final TextView briefIntroText;
    public final TextView introExpandText;

    public AlbumDetailHeaderHolder(LayoutInflater inflater, int layoutId) {
        // Inflated with a null parent, so the view stays detached until the caller adds getView()
        // somewhere.
        rootView = inflater.inflate(layoutId, null);
        // Each lookup runs once, here. An id absent from the layout leaves the field null, and a
        // view of another type throws ClassCastException while the holder is built.
        headerRoot = (RelativeLayout) rootView.findViewById(R.id.layout_album_detail_header_root);
        spaceView = rootView.findViewById(R.id.view_space);
        coverImage = (RateImageView) rootView.findViewById(R.id.iv_img);
        expandableTextView = (ExpandableSubjectTextView) rootView.findViewById(R.id.expandable_text_view);
        briefIntroText = (TextView) rootView.findViewById(R.id.tv_brief_intro);
        introExpandText = (TextView) rootView.findViewById(R.id.iv_intro_expand);
    }

    @Override
    public View getView() {
        return rootView;
    }
}

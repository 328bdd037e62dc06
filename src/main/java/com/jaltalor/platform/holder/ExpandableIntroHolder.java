/*
 * Holds an album intro header whose description can be expanded, with a container, a spacer, a
 * cover, an expandable text view, a brief intro text and an expand control. References are
 * resolved once from the inflated root and stay fixed.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.RateImageView;
import com.jaltalor.platform.ui.widget.ExpandableSubjectTextView;

public class ExpandableIntroHolder implements ViewHolder {

    private final View root;

    public final LinearLayout headerRoot;
    public final View spaceView;
    public final RateImageView cover;
    public final ExpandableSubjectTextView expandableText;
    public final TextView briefIntro;
    /**
     * The view under this id is cast to TextView, so the layout must define a TextView or a
     * subclass there, or construction fails.
     */
    public final TextView expandButton;

    public ExpandableIntroHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        headerRoot = root.findViewById(R.id.layout_album_detail_header_root);
        spaceView = root.findViewById(R.id.view_space);
        cover = root.findViewById(R.id.iv_img);
        expandableText = root.findViewById(R.id.expandable_text_view);
        briefIntro = root.findViewById(R.id.tv_brief_intro);
        expandButton = root.findViewById(R.id.iv_intro_expand);
    }

    @Override
    public View getView() {
        return root;
    }

}

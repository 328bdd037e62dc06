/*
 * Caches the views of an author introduction screen: a full background image, a shared title bar,
 * cover, title, author and intro texts. The constructor inflates the caller's layout and resolves
 * each id once, so the fields are ready as soon as the object exists, and getView returns that
 * root.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class AuthorIntroHolder implements ViewHolder {

    private final View root;

    public final ImageView background;
    public final CommonTitleView titleView;
    public final ImageView cover;
    public final TextView title;
    public final TextView author;
    public final TextView intro;

    public AuthorIntroHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        background = root.findViewById(R.id.iv_background);
        titleView = root.findViewById(R.id.common_title_view);
        cover = root.findViewById(R.id.iv_img);
        title = root.findViewById(R.id.tv_title);
        author = root.findViewById(R.id.tv_author);
        intro = root.findViewById(R.id.tv_intro);
    }

    @Override
    public View getView() {
        return root;
    }

}

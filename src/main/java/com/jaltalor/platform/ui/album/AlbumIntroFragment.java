/*
 * Shows an album's intro as a full page: the title, an optional announcer line, the intro text, a
 * cover image and a blurred background. All of these come from an IntroContent passed in the
 * arguments. newInstance stores it under renderContent, and onActivityCreated reads it back and
 * fills the views directly, with no loading step.
 */
package com.jaltalor.platform.ui.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.holder.AuthorIntroHolder;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.image.AlbumImageLoader;
import com.jaltalor.platform.util.StatusBarHelper;

import java.io.Serializable;

/**
 * 专辑详情海报.
 */
public class AlbumIntroFragment extends BindingFragment<AuthorIntroHolder> implements StatusBarHelper.ApiChecker {

    public AlbumIntroFragment() {
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_detail_intro;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContentView();
        bindingView.titleView.setActivity(getActivity());
        // The arguments must hold an IntroContent, as newInstance stores; a fragment made with
        // only the empty constructor has none.
        IntroContent content = (IntroContent) getArguments().getSerializable("renderContent");
        // A null or empty host hides the author line rather than showing only the 主播： prefix.
        bindingView.title.setText(content.title);
        if (TextUtils.isEmpty(content.host))
            bindingView.author.setVisibility(View.GONE);
        else
            bindingView.author.setText("主播：" + content.host);
        bindingView.intro.setText(content.intro);
        loadImages(content.coverUrl, content.backgroundUrl);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // No loading layout is made, because the content is already in the arguments and
        // onActivityCreated shows it at once.
        return null;
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    private void loadImages(String coverUrl, String background) {
        AlbumImageLoader.loadCover(bindingView.cover, coverUrl,R.mipmap.jaltalor_loading_img_1_to_1,8,180,180);
        // The background URL is shown blurred, with the default head drawable used while loading
        // and on error.
        ImageLoader.with(getActivity()).load(background).error(R.drawable.jaltalor_bg_album_detail_head_default)
                .placeholder(R.drawable.jaltalor_bg_album_detail_head_default)
                .bitmapTransform(AlbumImageLoader.blurTransformation()).into(bindingView.background);
    }

    @Override
    public boolean check() {
        return false;
    }


    /**
     * Serializable so that it can travel in the argument Bundle. The outer fragment reads its
     * private fields directly.
     */
    public static class IntroContent implements Serializable {

        private String title;
        private String host;
        private String coverUrl;
        private String backgroundUrl;
        private String intro;

        public IntroContent(String title, String host, String coverUrl, String background, String intro) {
            this.title = title;
            this.host = host;
            this.coverUrl = coverUrl;
            this.backgroundUrl = background;
            this.intro = intro;
        }
    }

    public static AlbumIntroFragment newInstance(IntroContent introContent) {
        AlbumIntroFragment fragment = new AlbumIntroFragment();
        Bundle args = new Bundle();
        args.putSerializable("renderContent", introContent);
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Loads a subject by id, then swaps in a child fragment suited to its type, acting as a loading
 * shell. SubjectPresenter2 fetches the entity and calls matches. matches stores the entity in the
 * public subjectEntity field before creating the child, so an AlbumListFragment child can take the
 * data from its parent instead of requesting it again. The shell's own title bar stays invisible
 * while loading and once a child is shown. It becomes visible only on errors, and the retry
 * listener shows loading again and reloads.
 */
package com.jaltalor.platform.ui.album2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.holder.SubjectLoadingHolder;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse.AlbumEntity;
import com.jaltalor.platform.dynamicpage.ListCallback;
import com.jaltalor.platform.dynamicpage.SubjectPresenter2;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.i.fragment.FragmentFactory;

import java.util.List;

public class SubjectLoadingFragment extends BindingFragment<SubjectLoadingHolder> implements ListCallback {

    /**
     * Read directly by a child AlbumListFragment; null until matches receives a non-null entity.
     */
    public AlbumEntity subjectEntity;
    private SubjectPresenter2 presenter;
    private String categoryId;
    private String title;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_subject_loading;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.loadingRoot);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        categoryId = getArguments().getString("categoryId");
        title = getArguments().getString("title");
        presenter = new SubjectPresenter2(this, this);
        presenter.setSubjectId(categoryId);
        presenter.loadSubject();
        CommonTitleView.TitleConfig titleConfig = CommonTitleView.createConfig(title);
        bindingView.titleView.applyConfig(titleConfig);
        bindingView.titleView.setActivity(getActivity());
        // Hidden because children created here get isCategoryItem false and so show their own
        // title bar; made visible only on errors.
        bindingView.titleView.setVisibility(View.INVISIBLE);
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载
                showLoading();
                presenter.loadSubject();
            }
        });
    }

    @Override
    protected View attachSwipe(View child) {
        return createSwipeLayout(child);
    }

    @Override
    public boolean matches(AlbumEntity item) {
        // A null entity, or a result that arrives with no activity attached, shows the empty-data
        // error instead of a child.
        if (item != null && getActivity() != null) {
            // Stored before showFragment so the child's onActivityCreated can reuse it.
            subjectEntity = item;
            showContentView();
            String showTag = getArguments().getString("showTag");
            //如果外部传入的title存在，就显示；否则取回来的原title
            String title = this.title != null ? this.title : item.getName();
            // Type 0 goes through the factory, types 1 and 2 use the album fragments, and any
            // other type counts as empty data.
            switch (item.getType()) {
                case 0:
                    showFragment(FragmentFactory.getInstance().createFragmentForFlag(getActivity(), categoryId, title, false));
                    break;
                case 1:
                    showFragment(SubjectAlbumFragment.newInstance(categoryId, title, item.getStyleId(), showTag, false));
                    break;
                case 2:
                    showFragment(AlbumListFragment.newInstance(categoryId, title, item.getStyleId(), showTag, false));
                    break;
                default:
                    showError(R.string.jaltalor_tip_load_empty_data);
                    bindingView.titleView.setVisibility(View.VISIBLE);
            }
        } else {
            showError(R.string.jaltalor_tip_load_empty_data);
            bindingView.titleView.setVisibility(View.VISIBLE);
        }
        // Returns false in every case.
        return false;
    }

    /**
     * Left empty: matches handles all the content.
     */
    @Override
    public void onItems(List items) {
    }

    public void showFragment(Fragment fragment) {
        // replace drops any child shown by an earlier result, so a reload does not stack children.
        getChildFragmentManager().beginTransaction().replace(R.id.layout_loading_root, fragment).commit();
        bindingView.titleView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError7(String error) {
        showError(error);
        bindingView.titleView.setVisibility(View.VISIBLE);
    }

    public static SubjectLoadingFragment newInstance(String subjectId, String showTag, String title) {
        SubjectLoadingFragment fragment = new SubjectLoadingFragment();
        Bundle arguments = new Bundle();
        arguments.putString("categoryId", subjectId);
        arguments.putString("showTag", showTag);
        arguments.putString("title", title);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Passes an empty showTag.
     */
    public static SubjectLoadingFragment newInstance(String subjectId, String title) {
        return newInstance(subjectId, "", title);
    }
}

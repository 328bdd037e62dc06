/*
 * Lists the subject categories of one category type, each as a heading above a wrap of subject
 * tags. onActivityCreated sets the title bar, builds a one-type adapter whose rows are CategoryRow
 * views, and starts SubjectPresenter's load behind the loading view. The presenter answers through
 * the PageView callbacks: showSubjects replaces the rows, and showError6 shows the error with a
 * retry. The category type travels in the arguments, so instances must come from newInstance.
 */
package com.jaltalor.platform.ui.album2;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.dynamicpage.PageView;
import com.jaltalor.platform.dynamicpage.SubjectPresenter;
import com.jaltalor.platform.holder.TitleRecyclerHolder;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelCategoryResponse;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.flowlayout.FlowLayout;
import com.jaltalor.platform.util.NavigationHelper;

import java.util.List;

/**
 * All subject categories of the industry (card 18): one row per category with its subjects; a
 * subject opens its page.
 */
public class AllSubjectCategoryFragment extends BindingFragment<TitleRecyclerHolder> implements PageView {

    /**
     * The adapter is built in onActivityCreated, before loadSubjects is first called, because the
     * presenter's callbacks write into it.
     */
    private BaseRecyclerAdapter<ChannelCategoryResponse.ChannelCategory> adapter;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_all_subject_catagory;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first so the base class has created the loading layout that showLoading and
        // the retry listener rely on.
        super.onActivityCreated(savedInstanceState);
        bindingView.titleView.applyConfig(CommonTitleView.createConfig("全部分类"));
        bindingView.titleView.setActivity(getActivity());
        adapter = new BaseRecyclerAdapter<ChannelCategoryResponse.ChannelCategory>(getContext()) {
            @Override
            protected ItemFactory createFactory() {
                return new FullWidthBinder() {
                    @Override
                    public View createView(int viewType) {
                        return new CategoryRow(context);
                    }
                };
            }
        };
        bindingView.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.recyclerView.setAdapter(adapter);
        final SubjectPresenter presenter = new SubjectPresenter(this, this);
        // The category type is read from the bundle that newInstance wrote; a fragment made any
        // other way has no arguments.
        presenter.setCategoryId(getArguments().getInt("categoryType"));
        // A retry repeats the first load, showing the loading view again before the request goes
        // out.
        setLoadingLayoutRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.loadSubjects();
            }
        });
        showLoading();
        presenter.loadSubjects();
    }

    @Override
    public void showSubjects(List<ChannelCategoryResponse.ChannelCategory> list) {
        // The content view is shown before the rows change. A null list just empties the adapter,
        // because addAll skips null.
        showContentView();
        adapter.clear();
        adapter.addAll(list);
        // This call is needed because the adapter's clear and addAll never notify RecyclerView.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError6(String str) {
        showError(str);
    }

    public static AllSubjectCategoryFragment newInstance(int categoryType) {
        AllSubjectCategoryFragment fragment = new AllSubjectCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("categoryType", categoryType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A category's name and its subjects.
     */
    private class CategoryRow extends LinearLayout implements Bindable<ChannelCategoryResponse.ChannelCategory> {
        private final TextView nameView;
        private final FlowLayout subjects;

        CategoryRow(Context context) {
            super(context);
            setOrientation(VERTICAL);
            // One layout serves both the heading and each tag, and its root is cast to TextView,
            // so that layout must stay a single TextView.
            nameView = (TextView) LayoutInflater.from(context).inflate(R.layout.jaltalor_item_search_hot_word, this, false);
            addView(nameView);
            subjects = new FlowLayout(context);
            addView(subjects);
        }

        @Override
        public void bind(int position, ChannelCategoryResponse.ChannelCategory category) {
            nameView.setText(category.getName());
            // Rows are recycled, so old tags are removed first. Without this, a row would keep the
            // tags of the category it showed before.
            subjects.removeAllViews();
            // A category with no subject list shows just its name.
            if (category.getApiSubjects() == null) return;
            for (final ChannelCategoryResponse.ChannelSubject subject : category.getApiSubjects()) {
                TextView tag = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_item_search_hot_word, subjects, false);
                tag.setText(subject.getName());
                tag.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the subject captured for this tag, passing its id and name.
                        NavigationHelper.create(getActivity()).startFragment(SubjectLoadingFragment.newInstance(subject.getId(), subject.getName()));
                    }
                });
                subjects.addView(tag);
            }
        }
    }
}

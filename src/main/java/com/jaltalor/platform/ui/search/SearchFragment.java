/*
 * Search screen with a keyword box, saved keyword history and hot words for the category id passed
 * in. SearchHotWordPresenter loads hot words and owns the history store. Submitting a keyword from
 * the box, a hot word tag or a history row goes through doSearch. doSearch records the keyword,
 * creates the result fragment in the child container on first use, switches from the history
 * layout to the results layout and calls search on it. handleBack reverses that switch, so the
 * first back press returns to history and the next one leaves the screen.
 */
package com.jaltalor.platform.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.holder.SearchHolder;
import com.jaltalor.platform.http.bean.search.HotWordResponse;
import com.jaltalor.platform.search.HotWordView;
import com.jaltalor.platform.search.SearchHotWordPresenter;
import com.jaltalor.platform.ui.adapter.StringAdapter;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.widget.flowlayout.FlowLayout;
import com.jaltalor.platform.ui.widget.flowlayout.TagAdapter;
import com.jaltalor.platform.ui.widget.flowlayout.TagFlowLayout;
import com.jaltalor.platform.util.BackHandler;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.StatusBarHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.i.fragment.FragmentFactory;

import java.util.List;

public class SearchFragment extends BindingFragment<SearchHolder> implements BackHandler, HotWordView {

    private SearchResultBase resultFragment;
    private SearchHotWordPresenter presenter;

    private StringAdapter historyAdapter;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_search;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The content view is shown at once, since createLoadingLayout returns null and there is
        // no loading layout to wait on.
        showContentView();

        presenter = new SearchHotWordPresenter(this, getContext(), this);
        // Bundle.getInt returns 0 when the key is missing, so the presenter then gets category 0.
        int categoryId = getArguments().getInt("hotWordCategoryId");
        LogUtil.error("SearchFragment hotWordCategoryId ", categoryId);
        presenter.setCategoryId(categoryId);
        presenter.loadHotWords();
        initSearchBox();
        initHistory();
    }

    @Override
    protected View attachSwipe(View swipe) {
        return createSwipeLayout(swipe);
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard before the base class tears down the view, while the edit text is
        // still attached.
        DensityUtils.hideKeyboard(bindingView.keywordEdit);
        super.onDestroyView();
    }

    private void initSearchBox() {
        String hint = getArguments().getString("searchHint");
        // Only a non-empty hint argument replaces the hint set in the layout.
        if (!TextUtils.isEmpty(hint)) {
            bindingView.keywordEdit.setHint(hint);
        }

        bindingView.compatStatusBar.setStatus(StatusBarHelper.isSupported());

        bindingView.cancelText.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          // Cancel first tries handleBack; only when results
                                                          // are not showing does it leave the screen.
                                                          if (handleBack()) return;
                                                          NavigationHelper.create(getActivity()).onBackPressed();
                                                      }
                                                  }
        );

        bindingView.keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action triggers a search, with the text trimmed. Returning
                // false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    doSearch(textView.getText().toString().trim());
                return false;
            }
        });

        bindingView.clearHistoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored keywords; the list is then rebuilt from the store so the view
                // matches.
                presenter.getHistory().clearKeywords();
                refreshHistory();//清空后刷新历史列表
            }
        });
        bindingView.refreshHotWordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the presenter for the next page of hot words, which arrive through
                // showHotWords.
                presenter.loadNextPage();
            }
        });
    }


    /**
     * 执行搜索
     */
    private void doSearch(String keyword) {
        // The keyword was trimmed by the editor callback, so input made only of spaces also stops
        // here and focus returns to the box.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast("搜索词为空");
            bindingView.keywordEdit.requestFocus();
            return;
        }
        // The keyword is saved and the history list refreshed before results are shown, so it
        // appears there on return.
        presenter.getHistory().addKeyword(keyword);
        refreshHistory();

        DensityUtils.hideKeyboard(bindingView.keywordEdit);
        // The result fragment is created and committed once, then reused for every later keyword.
        if (resultFragment == null) {
            //动态加载搜索结果碎片
            resultFragment = FragmentFactory.getInstance().getDefaultProvider();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.layout_search_content, resultFragment)
                    .commit();
        }
        // The history panel is hidden and the results panel shown; handleBack checks the results
        // panel's visibility to undo this.
        bindingView.historyLayout.setVisibility(View.INVISIBLE);
        bindingView.searchContentLayout.setVisibility(View.VISIBLE);

        resultFragment.search(keyword);
    }

    @Override
    public void showHotWords(List<HotWordResponse.HotWord> list) {
        //重新展示热搜词
        bindingView.hotWordLayout.setVisibility(View.VISIBLE);
        // Each call builds a new adapter from the new list, so a refreshed batch fully replaces
        // the earlier tags.
        HotWordAdapter adapter = new HotWordAdapter(list, getContext());
        bindingView.tagFlowLayout.setAdapter(adapter);

        bindingView.tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The keyword is read from the tapped tag's text and copied into the box with the
                // cursor placed at its end.
                String keyword = ((TextView) view).getText().toString();
                bindingView.keywordEdit.setText(keyword);
                bindingView.keywordEdit.setSelection(keyword.length());
                doSearch(keyword);
                // Returning true marks the tag click as handled.
                return true;
            }
        });
    }

    @Override
    public void showFailure() {
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    /**
     * Turns each hot word into a TextView inflated from the hot word item layout and shows its
     * search word.
     */
    private class HotWordAdapter extends TagAdapter<HotWordResponse.HotWord> {
        private LayoutInflater inflater;

        public HotWordAdapter(List<HotWordResponse.HotWord> datas, Context context) {
            super(datas);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(FlowLayout parent, int position, HotWordResponse.HotWord item) {
            TextView tv = (TextView) inflater.inflate(R.layout.jaltalor_item_search_hot_word, null);
            tv.setText(getItem(position).getSearchWord());
            return tv;
        }
    }

    private void initHistory() {
        historyAdapter = new StringAdapter(getContext());
        bindingView.historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindingView.historyRecyclerView.setAdapter(historyAdapter);

        historyAdapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(int position, View view, String item) {
                bindingView.keywordEdit.setText(item);
                bindingView.keywordEdit.setSelection(item.length());
                doSearch(item);
            }
        });

        historyAdapter.setItemListener(new ClickableItem.ClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                // Only the delete icon inside a row removes that keyword; taps elsewhere go to the
                // item click listener.
                if (view.getId() == R.id.iv_delete) {
                    String history = historyAdapter.getItem(position);
                    presenter.getHistory().removeKeyword(history);
                    refreshHistory();
                }
            }
        });

        refreshHistory();
    }

    /**
     * 显示历史关键词
     */
    private void refreshHistory() {
        // Rebuilds the list from the presenter's stored keywords, so the view always matches the
        // store.
        historyAdapter.clear();
        List<String> list = presenter.getHistory().getKeywords();
        historyAdapter.addAll(list);
        historyAdapter.notifyDataSetChanged();

        // The history title is hidden when there are no keywords. INVISIBLE keeps its space in the
        // layout.
        bindingView.historyTitleLayout.setVisibility(list.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    public void hideKeyboard() {
        DensityUtils.hideKeyboard(bindingView.keywordEdit);
    }

    @Override
    public boolean handleBack() {
        // When results are showing, the history panel returns and the box is cleared, and true
        // tells the caller that back was handled.
        if (bindingView.searchContentLayout.getVisibility() == View.VISIBLE) {
            bindingView.historyLayout.setVisibility(View.VISIBLE);
            bindingView.searchContentLayout.setVisibility(View.INVISIBLE);

            bindingView.keywordEdit.setText("");
            return true;
        }
        return false;
    }

    /**
     * Stores the hot word category and the optional hint that onActivityCreated and initSearchBox
     * read back.
     */
    public static SearchFragment newInstance(int categoryId, String hint) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("hotWordCategoryId", categoryId);
        bundle.putString("searchHint", hint);
        fragment.setArguments(bundle);
        return fragment;
    }
}

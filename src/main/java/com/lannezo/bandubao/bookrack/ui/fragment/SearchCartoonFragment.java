/*
 * Start page of the book search. After a delay it builds a header holding the search history and a
 * section title, then fills a two-column grid of hot questions, parsed from cached JSON, under
 * that header. Tapping a history entry searches by name, and tapping a question searches by its
 * subtag. Each entry's delete button removes the entry from both the list and the stored history.
 * The host must be a SearchCartoonActivity, because onResume, addHistory and the click handlers
 * cast getActivity() to it.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.search.SearchHistory;
import com.lannezo.bandubao.bookrack.ui.activity.SearchCartoonActivity;
import com.lannezo.bandubao.bookrack.ui.list.DividerItemDecoration;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.cartoon.BookTagsResult;
import com.lannezo.robot.app.utils.RecyclerViewWrapper;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.utils.SkinTool;

import java.util.ArrayList;
import java.util.List;

public class SearchCartoonFragment extends Fragment {

    View headView;
    LinearLayout historyLayout;
    View historyTitle;

    /**
     * Bound by ButterKnife in onCreateView and cleared in onDestroyView, which is why addHistory
     * checks it for null.
     */
    @Bind(R.id.hot_question)
    RecyclerView hotQuestion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_cartoon, container, false);
        ButterKnife.bind(this, view);

        // History and grid are built in a delayed task, not inline. By the time it runs the view
        // may be gone, so addHistory checks the activity and grid again.
        CoreProvider.getPreferences().postDelayed(new Runnable() {
            @Override
            public void run() {
                addHistory();
                Logger.debug("SearchCartoonFragment", "run: addhistory");
            }
        }, 500);

        return view;
    }

    public static SearchCartoonFragment newInstance() {
        SearchCartoonFragment fragment = new SearchCartoonFragment();
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host the search page, not the results, is showing. SearchCartoonResultFragment
        // sets true in its own onResume.
        getSearchActivity().setShowingResult(false);
    }

    private void addHistory() {
        if (getSearchActivity() == null || hotQuestion == null) {
            return;
        }
        // The header is inflated with no parent and later handed to the adapter as its header row.
        headView = getSearchActivity().getLayoutInflater().inflate(R.layout.item_search_cartoon_head, null);
        historyTitle = headView.findViewById(R.id.tv_history);
        historyLayout = (LinearLayout) headView.findViewById(R.id.lt_history);
        TextView bookQuestionTitle = (TextView) headView.findViewById(R.id.book_question_title);

        Drawable icon = null;
        // A skinned drawable is used when SkinTool returns one, otherwise the app resource. Bounds
        // must be set first, because setCompoundDrawables uses the drawable's existing bounds.
        if (SkinTool.init().getDrawable(CoreProvider.getPreferences().getAppContext(), R.drawable.book_question_title) != null) {
            icon = SkinTool.init().getDrawable(CoreProvider.getPreferences().getAppContext(), R.drawable.book_question_title);
        } else {
            icon = getResources().getDrawable(R.drawable.book_question_title);

        }
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        bookQuestionTitle.setCompoundDrawables(icon, null, null, null);
        bookQuestionTitle.setCompoundDrawablePadding(10);

        historyTitle.setVisibility(View.VISIBLE);

        List<String> history = SearchHistory.getInstance().getHistory();
        // An empty history hides the history title, the list and the separator, and the loop below
        // adds no rows.
        if (IntentUtils.isEmpty(history)) {
            historyTitle.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            headView.findViewById(R.id.ques_seper).setVisibility(View.GONE);
            Logger.debug("SearchCartoonFragment", "addHistory: is null");
        }

        // Add the entries in reverse order
        for (int i = history.size() - 1; i >= 0; i--) {
            final String keyword = history.get(i);
            final View child = getActivity().getLayoutInflater().inflate(R.layout.item_search_cartoon_history, null);
            TextView historyText = (TextView) child.findViewById(R.id.tv_search_history);
            historyText.setText(keyword);
            child.findViewById(R.id.iv_search_history_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes both the row and the stored keyword. The title hides once the stored
                    // list is empty, while the layout and separator keep their visibility.
                    historyLayout.removeView(child);
                    SearchHistory.getInstance().removeHistory(keyword);
                    List<String> history = SearchHistory.getInstance().getHistory();
                    if (history.isEmpty()) {
                        historyTitle.setVisibility(View.GONE);
                    }
                }
            });
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSearchActivity().search(keyword, SearchCartoonActivity.SearchType.ByName.value);
                }
            });
            historyLayout.addView(child);
        }
        // 热门问题
        initHotQuestions();
    }

    private void initHotQuestions() {
        // Two-column grid. The adapter gets the history header before the question check, so the
        // header still appears when no questions are cached.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        hotQuestion.setLayoutManager(layoutManager);
        hotQuestion.setItemAnimator(new DefaultItemAnimator());
        hotQuestion.addItemDecoration(new DividerItemDecoration(getContext(), true));
        List<BookTagsResult.QuestionsBean> questions = getHotQuestions();
        List<BookTagsResult.QuestionsBean> subList = new ArrayList<BookTagsResult.QuestionsBean>();
        QuestionTagAdapter adapter = new QuestionTagAdapter(getContext(), hotQuestion, layoutManager);
        // head
        adapter.addHeaderView(headView);
        adapter.suppressNoMoreToast();
        // With no cached questions the grid holds only the history header built above.
        if (questions == null || questions.isEmpty()) {
            return;
        }

        // An odd count gets an empty question appended so the last grid row is full. For example,
        // 7 questions become 8.
        if (questions.size() % 2 != 0) {
            questions.add(new BookTagsResult.QuestionsBean());
        }

        // footer
        View footer = getActivity().getLayoutInflater().inflate(
                R.layout.item_common_list_footer_search_tags, null);
        // At most ten questions show at first. With more, tapping the footer's loading text passes
        // the whole list, including the ten already shown, to appendItemsAndRefresh. For example,
        // with 14 questions, 10 show and the tap passes all 14.
        if (questions.size() <= 10) {
            subList.addAll(questions);
        } else {
            for (int i = 0; i < 10; i++) {
                subList.add(questions.get(i));
            }
            footer.findViewById(R.id.loading_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.appendItemsAndRefresh(questions, true);
                }
            });
        }
        adapter.appendItems(subList);
        // The footer is added in both cases, but the ten-or-fewer path gives it no click handler.
        adapter.addFooterView(footer);
    }

    private SearchCartoonActivity getSearchActivity() {
        return (SearchCartoonActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing hotQuestion here makes a delayed addHistory that runs after this return early.
        ButterKnife.unbind(this);
    }

    class QuestionTagAdapter extends RecyclerViewWrapper<BookTagsResult.QuestionsBean> {
        public QuestionTagAdapter(Context context, RecyclerView attachedTo, RecyclerView.LayoutManager layoutManager) {
            super(context, attachedTo, layoutManager);
        }

        @Override
        protected RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View tag = inflater.inflate(R.layout.item_tags_questions_text, parent, false);
            return new QuestionViewHolder(tag);
        }

        @Override
        protected void bindViewHolder(RecyclerView.ViewHolder rawHolder, final BookTagsResult.QuestionsBean bean) {
            QuestionViewHolder holder = (QuestionViewHolder) rawHolder;
            holder.tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Questions search by their subtag, while their question text is what the row
                    // shows.
                    getSearchActivity().search(bean.subtag, SearchCartoonActivity.SearchType.ByTag.value);
                }
            });
            holder.tagView.setText(bean.question);
        }

        class QuestionViewHolder extends RecyclerView.ViewHolder {
            TextView tagView;

            public QuestionViewHolder(View itemView) {
                super(itemView);
                tagView = (TextView) itemView.findViewById(R.id.tv_book_tag);
            }
        }
    }

    public List<BookTagsResult.QuestionsBean> getHotQuestions() {
        // Parses the cached book-tags JSON on every call. Returns null when parsing yields
        // nothing, otherwise the questions field, which may itself be null; initHotQuestions
        // handles both.
        BookTagsResult bookTagsResult = JsonUtils2.fromJsonSafely(CoreProvider.getPreferences().getBookTagsJson(), BookTagsResult.class);
        if (bookTagsResult == null) {
            return null;
        } else {
            return bookTagsResult.questions;
        }
    }
}

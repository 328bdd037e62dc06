/*
 * Keeps one fragment at a time in the container, replaced with a fresh instance on every switch
 * and never added to the back stack. The pages report through setShowingResult which one is up.
 * onBackPressed relies on that flag to decide between returning to the search page and leaving.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.search.SearchHistory;
import com.lannezo.bandubao.bookrack.ui.fragment.SearchCartoonFragment;
import com.lannezo.bandubao.bookrack.ui.fragment.SearchCartoonResultFragment;

/**
 * Book search: a keyword box over one page, the search page (history and hot questions) or the
 * result page of a search by name or by tag. Each page tells the screen when it shows; back from
 * the results returns to the search page. The history is kept across visits.
 */
public class SearchCartoonActivity extends BaseActivity {

    /** The kinds of search the result page runs; value is what it switches on. */
    public enum SearchType {
        ByName("name"), ByTag("tag");

        /**
         * Passed as the type string of search and on to the result page.
         */
        public final String value;

        SearchType(String value) {
            this.value = value;
        }
    }

    private static final String HISTORY_KEY = "search_cartoon_history";

    EditText keywordView;
    /**
     * False until a page sets it through setShowingResult.
     */
    private boolean showingResult;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchCartoonActivity.class));
    }

    public static void startAction(Context context) {
        start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the search page is created, so its history is there to show.
        SearchHistory.getInstance().loadHistory(HISTORY_KEY);
        setContentView(R.layout.activity_search_cartoon);
        keywordView = (EditText) findViewById(R.id.et_search_keyword);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByName();
            }
        });
        findViewById(R.id.btn_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        show(SearchCartoonFragment.newInstance());
    }

    private void searchByName() {
        String keyword = keywordView.getText().toString().trim();
        // An empty or all-space keyword starts no search.
        if (!TextUtils.isEmpty(keyword)) {
            search(keyword, SearchType.ByName.value);
        }
    }

    /** Shows the result page of keyword, searched as type (a SearchType value). */
    public void search(String keyword, String type) {
        // Each search builds a new result page, replacing whatever page was shown.
        show(SearchCartoonResultFragment.newInstance(keyword, type));
    }

    public void setShowingResult(boolean showingResult) {
        this.showingResult = showingResult;
    }

    @Override
    public void onBackPressed() {
        if (showingResult) {
            // With no back stack, the default back would close the screen, so from the results it
            // shows a new search page instead.
            show(SearchCartoonFragment.newInstance());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // History is saved only here, as the screen ends.
        SearchHistory.getInstance().saveHistory();
        super.onDestroy();
    }

    private void show(Fragment page) {
        // commit is asynchronous: the page appears after the current work on the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_search_cartoon, page).commit();
    }
}

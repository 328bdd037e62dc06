/*
 * Switches two fragments inside one container with immediate transactions. The search page is
 * added once. A search detaches it, shows the result fragment (created on the first search) and
 * then feeds that fragment the keyword. Going back hides the results and reattaches the search
 * page. History is loaded before the layout is set and saved when the activity is destroyed.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.search.SearchHistory;
import com.lannezo.bandubao.bookrack.ui.fragment.ContentAlbumFragment;
import com.lannezo.bandubao.bookrack.ui.fragment.SearchAlbumFragment;
import com.lannezo.robot.app.biz.AlbumMangger;
import com.lannezo.robot.phone.core.utils.Util;

/**
 * Album search of a listening category (its server id is the starter's Util string 1; the global
 * search's goes to the audio-content service): a keyword box over the search page (history, and
 * for the global search its hot tags) or the result list (ContentAlbumFragment), which searches
 * albums first. Both pages are kept: the result list is made once and takes each new search; the
 * search page's view is made anew when it comes back, with the new history. The clear button
 * empties the box and returns to the search page.
 */
public class SearchAlbumActivity extends BaseActivity {
    /**
     * The stored key of this screen's history, kept apart from the book search's.
     */
    private static final String HISTORY_KEY = "search_album_history";

    EditText keywordView;
    View clearInput;
    private final SearchAlbumFragment searchPage = SearchAlbumFragment.getInstance();
    private ContentAlbumFragment results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before the layout so the search page added below can show it.
        SearchHistory.getInstance().loadHistory(HISTORY_KEY);
        setContentView(R.layout.activity_search_album);
        // the player that the result list releases at its end, and that its rows and the album screen play with
        AlbumMangger.getInstance().init(this, null);
        keywordView = (EditText) findViewById(R.id.et_search_keyword);
        clearInput = findViewById(R.id.btn_clear_input);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = keywordView.getText().toString().trim();
                // A blank or all-space keyword does nothing.
                if (!TextUtils.isEmpty(keyword)) {
                    search(keyword);
                }
            }
        });
        clearInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywordView.setText("");
                showSearchPage();
            }
        });
        findViewById(R.id.btn_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // commitNow attaches the search page before onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_search_album, searchPage).commitNow();
    }

    public void isShowClearInput(boolean show) {
        clearInput.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Searches the keyword (kept in the history) and shows the albums found. */
    public void search(String keyword) {
        keywordView.setText(keyword);
        // The keyword is recorded before the page switch, so the search page rebuilt later lists
        // it.
        SearchHistory.getInstance().addHistory(keyword);
        // Detaching destroys the search page's view but keeps the fragment, so a later attach
        // rebuilds it.
        FragmentTransaction shown = getSupportFragmentManager().beginTransaction().detach(searchPage);
        if (results == null) {
            results = new ContentAlbumFragment();
            shown.add(R.id.fl_search_album, results);
        }
        // commitNow runs the transaction at once, so the result fragment's view exists for the
        // getView call below; a plain commit would leave that view null on the first search.
        shown.show(results).commitNow();
        isShowClearInput(true);
        results.setView(keyword, Util.getString1(this), null, true, AlbumMangger.SearchTab.album.name());
        results.setSearchType(results.getView().findViewById(R.id.search_doobalisten_album));
    }

    private void showSearchPage() {
        // Hiding rather than removing keeps the results fragment and its list for the next search.
        getSupportFragmentManager().beginTransaction().hide(results).attach(searchPage).commitNow();
    }

    @Override
    public void onBackPressed() {
        // From the visible results, back returns to the search page; otherwise it leaves the
        // screen.
        if (results != null && !results.isHidden()) {
            showSearchPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        SearchHistory.getInstance().saveHistory();
        super.onDestroy();
    }
}

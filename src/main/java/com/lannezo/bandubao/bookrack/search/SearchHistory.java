/*
 * Keeps a short list of recent search terms for one preferences key. loadHistory sets the key and
 * fills the list from the stored string. addHistory and removeHistory change it in memory, and
 * saveHistory writes it back under the last loaded key and clears it. So loadHistory has to run
 * before the list is reused.
 */
package com.lannezo.bandubao.bookrack.search;

import android.text.TextUtils;

import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.core.CoreProvider;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

    private ArrayList<String> history = new ArrayList<>();
    private static  SearchHistory  getInstance=new SearchHistory();
    private String keyword;

    private SearchHistory() {
    }

    public static SearchHistory getInstance() {
        return getInstance;
    }

    // History is persisted as one '|'-separated string under the given key.
    public void loadHistory(String keyword) {
        this.keyword=keyword;
        String searchHistory = CoreProvider.getPreferences().getString(keyword);
        history.clear();
        Logger.debug("searchHistory", searchHistory + "");
        if (null != searchHistory) {
            // The pipe is escaped because split takes a regular expression.
            String[] arr = searchHistory.split("\\|");
            for (String s : arr) {
                if (!TextUtils.isEmpty(s))
                    history.add(s);
                // When a load reaches six entries the oldest is dropped. Example: stored a..g ends
                // as c,d,e,f,g.
                if (history.size() >= 6)
                    history.remove(0);
            }
        }
        Logger.debug("searchHistory", searchHistory + keyword);
    }

    public void addHistory(String keyStr) {
        if (null != keyStr) {
            // A duplicate is moved to the end, so the newest term is always last. The oldest is
            // removed only when there are more than five, so up to six entries can build up here.
            removeHistory(keyStr);
            if (history.size() > 5) {
                history.remove(0);
            }
            history.add(keyStr);
        }
        Logger.debug("searchHistory",keyStr+history.toString());
    }

    public void removeHistory(String keyStr) {
        if(history.contains(keyStr)){
            history.remove(keyStr);
        }
    }

    /**
     * Returns the live list, so anything the caller changes shows up in what is later saved.
     */
    public List<String> getHistory() {
        return history;
    }

    public void saveHistory() {
        String his = buildHistoryString();
        CoreProvider.getPreferences().putString(keyword, his);
        history.clear();
    }

    private String buildHistoryString() {
        String his = "";
        for (String s : history) {
            // Every entry gets a trailing "|"; loadHistory skips the empty piece this leaves.
            his = his + s + "|";
        }
        return his;
    }

}

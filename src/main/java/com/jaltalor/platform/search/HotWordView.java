/*
 * Receives one page of hot search words, or a signal that loading failed.
 */
package com.jaltalor.platform.search;

import com.jaltalor.platform.http.bean.search.HotWordResponse;

import java.util.List;

public interface HotWordView {
    void showHotWords(List<HotWordResponse.HotWord> result);

    void showFailure();
}

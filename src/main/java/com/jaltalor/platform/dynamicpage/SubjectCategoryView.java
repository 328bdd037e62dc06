/*
 * Receives SubjectCategoryPresenter results: page 1 goes to showItems, later pages to appendItems,
 * and showEnd marks the last page.
 */
package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.http.bean.response.media.StyleListResponse;

import java.util.List;

public interface SubjectCategoryView {

    void showError(String msg);

    void showItems(List<StyleListResponse.StyleItem> items);

    void showContent();

    void appendItems(List<StyleListResponse.StyleItem> items);

    void showEnd();
}

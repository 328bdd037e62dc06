/*
 * Receives the category list from CategoriesPresenter, or a message-less error signal.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.http.bean.api.catalog.CategoryListResult;

import java.util.List;

public interface CategoriesView {

    void showCategories(List<CategoryListResult.CatalogItem> categories);

    void showError();

}

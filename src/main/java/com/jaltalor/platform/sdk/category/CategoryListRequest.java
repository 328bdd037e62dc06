/*
 * Loads the category list through a CategoriesPresenter and converts each returned catalog item
 * into a Category holding its id, name and large cover URL. The presenter is built on the first
 * request and reused after that. The view it receives turns results into callback.onSuccess and
 * errors into callback.onFailure.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.album.CategoriesPresenter;
import com.jaltalor.platform.album.CategoriesView;
import com.jaltalor.platform.http.bean.api.catalog.CategoryListResult;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表请求
 */
public class CategoryListRequest implements XmlyRequest {

    /**
     * Given to the presenter so that cancel() can remove whatever loads it has started.
     */
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();
    private CategoriesPresenter listRequest;

    public CategoryListRequest() {
    }

    public XmlyRequest requestCategories(final XmlyCategory.CategoryListCallback callback) {
        // Only the first call builds the presenter, so every later load still reports to the
        // callback passed on that first call.
        if (listRequest == null) {
            listRequest = new CategoriesPresenter(subscriptions, new CategoriesView() {
                @Override
                public void showCategories(List<CategoryListResult.CatalogItem> categories) {
                    ArrayList<Category> categoryList
                            = AlbumConverter.convertList(new Converter<CategoryListResult.CatalogItem, Category>() {
                        @Override
                        public Category convert(CategoryListResult.CatalogItem data) {
                            Category category = new Category();
                            category.setId(data.getId());
                            category.setCategoryName(data.getCategoryName());
                            category.setCoverUrl(data.getCoverUrlLarge());
                            return category;
                        }
                    }, categories);
                    callback.onSuccess(categoryList);
                }

                @Override
                public void showError() {
                    // The presenter's showError carries no detail, so a fixed message is used for
                    // every failure.
                    callback.onFailure(new JaltalorException("空资源"));
                }
            });
        }
        // Runs on every call, which reloads the list even when the presenter was reused.
        listRequest.loadCategories();
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}

/*
 * A serializable bean for one category: an int id, a display name and a cover image URL, each
 * filled through its setter.
 */
package com.jaltalor.platform.sdk.category;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A content category.
 */
@Keep
public class Category implements Serializable {
    /**
     * The id is an int, while albums and tracks use String ids.
     */
    private int id;
    private String categoryName;
    private String coverUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}

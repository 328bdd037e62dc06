/*
 * Declares the sort enum and three callbacks for the category calls: the category list, its
 * metadata filters, and the albums that match, which arrive a page at a time through XmlyPage.
 */
package com.jaltalor.platform.sdk.category;

import android.support.annotation.Keep;

import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;

import java.util.List;

/**
 * The category part of the platform's public API: categories, their metadata filters, and the
 * albums that match.
 */
public interface XmlyCategory {

    /** The order of a category's albums (the server's calcDimension). */
    @Keep
    enum SortDimension {
        /**
         * Default is the only order, and getValue returns 1 for it.
         */
        Default(1);

        private final int value;

        SortDimension(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Keep
    interface CategoryListCallback {
        /**
         * Like the other two callbacks, this one ends in either onSuccess with a list or onFailure
         * with an exception.
         */
        void onSuccess(List<Category> categories);

        void onFailure(Exception e);
    }

    @Keep
    interface MetadataListCallback {
        void onSuccess(List<Metadata> metadata);

        void onFailure(Exception e);
    }

    @Keep
    interface MetadataAlbumCallback {
        void onSuccess(List<XmlyAlbum> albums, XmlyPage page);

        void onFailure(Exception e);
    }
}

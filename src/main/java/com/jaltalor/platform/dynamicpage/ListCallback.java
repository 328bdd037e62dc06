package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;

import java.util.List;

/**
 * Callback for view list data.
 *
 * @param <T> Model item type.
 */

public interface ListCallback<T> {
    /**
     * @param entity 用于判定的数据对象.
     */
    boolean matches(AlbumEntityResponse.AlbumEntity entity);

    /**
     * 数据回调.
     */
    void onItems(List<T> items);

    /**
     * Called on load failure; msg may be null.
     */
    void showError7(String msg);
}

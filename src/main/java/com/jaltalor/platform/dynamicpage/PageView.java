/*
 * Callbacks for SubjectPresenter: the category list on success, or an error message that is null
 * for transport failures.
 */
package com.jaltalor.platform.dynamicpage;

import com.jaltalor.platform.http.bean.dynamicpage.ChannelCategoryResponse;

import java.util.List;

public interface PageView {
    void showSubjects(List<ChannelCategoryResponse.ChannelCategory> list);

    void showError6(String str);
}

package com.jaltalor.platform.http.subject;

import com.jaltalor.a.c.f_2;
import com.jaltalor.a.c.t;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelCategoryResponse;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.http.bean.response.media.StyleListResponse;
import com.jaltalor.rxcore.Observable;

/**
 * Endpoints under api/resource for subject albums. The category tree is keyed by an int
 * industryId, while the subject and category lookups take String ids. Paging in getSubjectCategory
 * uses the caller's pageNo and pageSize as given, so the caller decides whether pages start at 0
 * or 1.
 */
public interface SubjectService {

    /**
     * 查询专辑分类数据
     */
    @f_2(a = "api/resource/getAllSubjectCategory")
    Observable<ChannelCategoryResponse> getAllSubjectCategory(@t(a = "industryId") int industryId);

    /**
     * 查询各个类型专辑信息
     */
    @f_2(a = "api/resource/getSubject")
    Observable<AlbumEntityResponse> getSubject(@t(a = "id") String id,
                                               @t(a = "tags") String tags,
                                               @t(a = "appKey") String appKey,
                                               @t(a = "deviceId") String deviceId,
                                               @t(a = "uid") String uid);

    /**
     * 按分类分页查询专辑信息
     */
    @f_2(a = "api/resource/getSubjectCategory")
    Observable<StyleListResponse> getSubjectCategory(@t(a = "categoryId") String categoryId,
                                            @t(a = "pageNo") int pageNo,
                                            @t(a = "pageSize") int pageSize);

}

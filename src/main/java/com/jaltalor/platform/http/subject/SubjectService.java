/*
 * Declares GET calls for subject content: the category list for an industry id, one subject's
 * albums, and a category's albums page by page.
 */
package com.jaltalor.platform.http.subject;

import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelCategoryResponse;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.http.bean.response.media.StyleListResponse;
import com.jaltalor.rxcore.Observable;

/**
 * Paging is driven entirely by the caller through pageNo and pageSize, which as ints are always
 * sent. getSubject's String filters such as tags are omitted from the URL when null, so the server
 * then sees no tags parameter at all.
 */
public interface SubjectService {

    /**
     * 查询专辑分类数据
     */
    @GET("api/resource/getAllSubjectCategory")
    Observable<ChannelCategoryResponse> getAllSubjectCategory(@Query("industryId") int industryId);

    /**
     * 查询各个类型专辑信息
     */
    @GET("api/resource/getSubject")
    Observable<AlbumEntityResponse> getSubject(@Query("id") String id,
                                               @Query("tags") String tags,
                                               @Query("appKey") String appKey,
                                               @Query("deviceId") String deviceId,
                                               @Query("uid") String uid);

    /**
     * 按分类分页查询专辑信息
     */
    @GET("api/resource/getSubjectCategory")
    Observable<StyleListResponse> getSubjectCategory(@Query("categoryId") String categoryId,
                                            @Query("pageNo") int pageNo,
                                            @Query("pageSize") int pageSize);

}

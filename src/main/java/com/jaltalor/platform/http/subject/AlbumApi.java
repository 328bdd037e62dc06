/*
 * Declares GET endpoints for album data. They cover browsing an album's tracks, batch album
 * lookup, categories and their metadata, album lists by category, tag or metadata, and
 * guess-you-like suggestions. Each Query2 parameter becomes a URL query parameter, and each call
 * returns an Observable of its response bean.
 */
package com.jaltalor.platform.http.subject;

import com.jaltalor.network.annotation.GetRequest;
import com.jaltalor.network.annotation.Query2;
import com.jaltalor.platform.http.bean.response.album.AlbumDetailResponse;
import com.jaltalor.platform.http.bean.response.album.AlbumPageResponse;
import com.jaltalor.platform.http.bean.api.catalog.AlbumListResult;
import com.jaltalor.platform.http.bean.api.catalog.CategoryListResult;
import com.jaltalor.platform.http.bean.api.catalog.GuessLikeResult;
import com.jaltalor.platform.http.bean.api.catalog.MetadataListResult;
import com.jaltalor.rxcore.Observable;

public interface AlbumApi {


    /**
     * Returns the AlbumDetailResponse from the xmlyres package, not the imported response.album
     * one that getAlbumAudioList uses. The fully qualified name keeps the two apart.
     */
    @GetRequest(value = {"api/jaltalor/baseData/albumsBrowse"})
    Observable<com.jaltalor.platform.http.bean.xmlyres.AlbumDetailResponse> albumsBrowse(@Query2(value = "albumId") String albumId, @Query2(value = "sort") String sort, @Query2(value = "page") int page, @Query2(value = "appKey") String appKey, @Query2(value = "deviceId") String deviceId, @Query2(value = "uid") String uid);

    /**
     * albumIds is sent as a single query value. The result is typed only as Object, so callers
     * must interpret the body themselves.
     */
    @GetRequest(value = {"api/jaltalor/baseData/albumsGetBatch"})
    Observable<Object> albumsGetBatch(@Query2(value = "albumIds") String albumIds);

    @GetRequest(value = {"api/jaltalor/baseData/categoriesList"})
    Observable<CategoryListResult> categoriesList();

    @GetRequest(value = {"api/resource/getAlbumAudioList"})
    Observable<AlbumDetailResponse> getAlbumAudioList(@Query2(value = "id") String id, @Query2(value = "pageNo") int pageNo);

    /**
     * The Java parameter id is sent under the query name originCategoryId.
     */
    @GetRequest(value = {"api/resource/getAlbumListByCategoryId"})
    Observable<AlbumPageResponse> getAlbumListByCategoryId(@Query2(value = "originCategoryId") String id, @Query2(value = "pageNo") int pageNo, @Query2(value = "pageSize") int pageSize);

    @GetRequest(value = {"api/jaltalor/baseData/metadataAlbums"})
    Observable<AlbumListResult> metadataAlbums(@Query2(value = "categoryId") String categoryId, @Query2(value = "metadataAttributes") String metadataAttributes, @Query2(value = "calcDimension") int calcDimension, @Query2(value = "page") int page, @Query2(value = "count") int count);

    @GetRequest(value = {"api/jaltalor/baseData/metadataList"})
    Observable<MetadataListResult> metadataList(@Query2(value = "categoryId") String categoryId);

    /**
     * containsPaid is sent as a boolean query value. This path and v2AlbumsList sit under
     * api/fmxos rather than api/jaltalor.
     */
    @GetRequest(value = {"api/fmxos/baseData/v2AlbumsGuessLike"})
    Observable<GuessLikeResult> v2AlbumsGuessLike(@Query2(value = "deviceType") int deviceType, @Query2(value = "deviceId") String deviceId, @Query2(value = "likeCount") int likeCount, @Query2(value = "containsPaid") boolean containsPaid);

    @GetRequest(value = {"api/fmxos/baseData/v2AlbumsList"})
    Observable<AlbumListResult> v2AlbumsList(@Query2(value = "categoryId") String categoryId, @Query2(value = "tagName") String tagName, @Query2(value = "calcDimension") int calcDimension, @Query2(value = "page") int page, @Query2(value = "count") int count);
}

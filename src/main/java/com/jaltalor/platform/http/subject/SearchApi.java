/*
 * Declares GET endpoints for search. They cover hot words for a category and album or track search
 * by a query string, both paged and filtered by industryId.
 */
package com.jaltalor.platform.http.subject;

import com.jaltalor.network.annotation.GetRequest;
import com.jaltalor.network.annotation.Query2;
import com.jaltalor.platform.http.bean.search.AlbumSearchResponse;
import com.jaltalor.platform.http.bean.search.HotWordResponse;
import com.jaltalor.platform.http.bean.search.TrackSearchResponse;
import com.jaltalor.rxcore.Observable;

public interface SearchApi {

    @GetRequest(value = {"api/jaltalor/deviceBaseData/categoryHotWords"})
    Observable<HotWordResponse> categoryHotWords(@Query2(value = "id") int id, @Query2(value = "offset") int offset, @Query2(value = "limit") int limit);

    /**
     * q is the only parameter marked encoded. The album and track searches take the same four
     * parameters in the same order, so a caller can switch between them without reshaping
     * arguments.
     */
    @GetRequest(value = {"api/jaltalor/baseData/searchAlbums"})
    Observable<AlbumSearchResponse> searchAlbums(@Query2(value = "q", encoded = true) String q, @Query2(value = "calcDimension") int calcDimension, @Query2(value = "page") int page, @Query2(value = "industryId") int industryId);

    @GetRequest(value = {"api/jaltalor/baseData/searchTracks"})
    Observable<TrackSearchResponse> searchTracks(@Query2(value = "q", encoded = true) String q, @Query2(value = "calcDimension") int calcDimension, @Query2(value = "page") int page, @Query2(value = "industryId") int industryId);
}

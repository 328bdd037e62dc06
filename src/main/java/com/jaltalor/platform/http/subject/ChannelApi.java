/*
 * Declares GET endpoints for channel-driven pages: the channel list, a channel's top section and
 * its paged card content, subjects by tag, a single audio item by origin id, and a validation
 * call. Each returns an Observable of its response bean.
 */
package com.jaltalor.platform.http.subject;

import com.jaltalor.network.annotation.GetRequest;
import com.jaltalor.network.annotation.Query2;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelListResponse;
import com.jaltalor.platform.http.bean.dynamicpage.DynamicPageResponse;
import com.jaltalor.platform.http.bean.dynamicpage.HomeResponse;
import com.jaltalor.platform.http.bean.api.catalog.ValidateResult;
import com.jaltalor.platform.http.bean.response.media.AlbumSubscribeResponse;
import com.jaltalor.platform.http.bean.response.media.AudioResponse;
import com.jaltalor.rxcore.Observable;

public interface ChannelApi {
    @GetRequest(value = {"api/app/getChannelCardPage"})
    Observable<DynamicPageResponse> getChannelCardPage(@Query2(value = "id") String id, @Query2(value = "pageNo") int pageNo, @Query2(value = "pageSize") int pageSize);

    @GetRequest(value = {"api/app/getChannelList"})
    Observable<ChannelListResponse> getChannelList(@Query2(value = "paramString") String paramString);

    @GetRequest(value = {"api/app/getChannelTop"})
    Observable<HomeResponse> getChannelTop(@Query2(value = "id") String id, @Query2(value = "showType") int showType);

    @GetRequest(value = {"api/resource/getSubjectsByTag"})
    Observable<AlbumSubscribeResponse> getSubjectsByTag(@Query2(value = "tags") String tags, @Query2(value = "pageNo") int pageNo, @Query2(value = "pageSize") int pageSize);

    @GetRequest(value = {"api/resource/getAudio"})
    Observable<AudioResponse> getAudio(@Query2(value = "originId") String originId);


    /**
     * The Java parameter paramString is sent under the query name param, whereas getChannelList
     * sends it as paramString.
     */
    @GetRequest(value = {"api/sdk/validate"})
    Observable<ValidateResult> validateState(@Query2(value = "param") String paramString);

}

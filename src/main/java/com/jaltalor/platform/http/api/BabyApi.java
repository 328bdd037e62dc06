/*
 * Declares the remote calls for a child's profile: creating it, reading it by user id, updating
 * it, and uploading an image as multipart parts. Retrofit builds each implementation from the
 * annotations, so the interface holds no state and its calls may run in any order. Each method
 * returns an Observable that yields the parsed response, and each relative path is resolved
 * against the base URL of the Retrofit instance that creates it.
 */
package com.jaltalor.platform.http.api;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import com.jaltalor.net.RequestBody;
import com.jaltalor.platform.http.bean.response.EntityResponse;
import com.jaltalor.platform.http.bean.response.PathResponse;
import com.jaltalor.rxcore.Observable;

import java.util.Map;

/**
 * The two form posts send each argument as a form field under the name in its annotation. A null
 * String is left out of the body, while clientOsType, being an int, is always sent. Their explicit
 * Content-Type header pins the charset to utf-8. Insert carries the user, app key and device
 * fields, whereas update names the record only by identityId, so a caller changing a profile must
 * already hold that id. The image upload turns each map entry into one multipart part named by its
 * key.
 */
public interface BabyApi {

    /**
     * 创建小孩信息
     *
     * @param xmlyUserId  用户id
     * @param babyName    小孩姓名
     * @param babySex     小孩性别
     * @param babyBirth   宝贝生日
     * @param babyImgUrl  小孩头像
     * @param babyParent  家长
     * @param babyLocation 宝贝所在地
     * @param appKey  应用key
     * @param deviceId 设备id
     * @param clientOsType 设备类型
     */
    @POST("api/xmlyBaby/insert")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<EntityResponse> insertBabyInfo(@Field("xmlyUserId") String xmlyUserId,
                                              @Field("babyName") String babyName,
                                              @Field("babySex") String babySex,
                                              @Field("babyBirth") String babyBirth,
                                              @Field("babyImgUrl") String babyImgUrl,
                                              @Field("babyParent") String babyParent,
                                              @Field("babyLocation") String babyLocation,
                                              @Field("appKey") String appKey,
                                              @Field("deviceId") String deviceId,
                                              @Field("clientOsType") int clientOsType);

    /**
     * 获取小孩信息
     */
    @GET("api/xmlyBaby/get")
    Observable<EntityResponse> getBabyInfo(@Query("xmlyUserId") String xmlyUserId);

    /**
     * 更新小孩信息
     *  @param babyName    小孩姓名
     * @param babySex     小孩性别
     * @param babyBirth   宝贝生日
     * @param babyImgUrl  小孩头像
     * @param babyParent  家长
     * @param babyLocation 宝贝所在地
     * @param identityId 小朋友标识
     */
    @POST("api/xmlyBaby/update")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<EntityResponse> updateBabyInfo(@Field("babyName") String babyName,
                                              @Field("babySex") String babySex,
                                              @Field("babyBirth") String babyBirth,
                                              @Field("babyImgUrl") String babyImgUrl,
                                              @Field("babyParent") String babyParent,
                                              @Field("babyLocation") String babyLocation,
                                              @Field("identityId") String identityId);

    /**
     * 上传图片
     */

    @POST("api/upload/image")
    @Multipart
    Observable<PathResponse> updateImage(@PartMap Map<String, RequestBody> map);


}

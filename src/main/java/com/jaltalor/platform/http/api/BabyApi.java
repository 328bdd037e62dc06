package com.jaltalor.platform.http.api;

import com.jaltalor.a.c.c_2;
import com.jaltalor.a.c.e_2;
import com.jaltalor.a.c.f_2;
import com.jaltalor.a.c.k;
import com.jaltalor.a.c.l;
import com.jaltalor.a.c.o;
import com.jaltalor.a.c.r;
import com.jaltalor.a.c.t;
import com.jaltalor.a.j;
import com.jaltalor.platform.http.bean.response.EntityResponse;
import com.jaltalor.platform.http.bean.response.PathResponse;
import com.jaltalor.rxcore.Observable;

import java.util.Map;

/**
 * Child profile endpoints. Insert ties the child to xmlyUserId and also sends appKey, deviceId and
 * clientOsType. Update sends none of those: identityId alone picks the record. So a caller must
 * keep the identityId returned or fetched after insert. Every update field goes out as sent, so
 * unchanged fields must be resent. Dates and sex are plain Strings in whatever format the server
 * accepts. updateImage takes a map of named parts, and the caller builds each part.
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
    @o(a = "api/xmlyBaby/insert")
    @e_2
    @k(a = "Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<EntityResponse> insertBabyInfo(@c_2(a = "xmlyUserId") String xmlyUserId,
                                              @c_2(a = "babyName") String babyName,
                                              @c_2(a = "babySex") String babySex,
                                              @c_2(a = "babyBirth") String babyBirth,
                                              @c_2(a = "babyImgUrl") String babyImgUrl,
                                              @c_2(a = "babyParent") String babyParent,
                                              @c_2(a = "babyLocation") String babyLocation,
                                              @c_2(a = "appKey") String appKey,
                                              @c_2(a = "deviceId") String deviceId,
                                              @c_2(a = "clientOsType") int clientOsType);

    /**
     * 获取小孩信息
     */
    @f_2(a = "api/xmlyBaby/get")
    Observable<EntityResponse> getBabyInfo(@t(a = "xmlyUserId") String xmlyUserId);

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
    @o(a = "api/xmlyBaby/update")
    @e_2
    @k(a = "Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<EntityResponse> updateBabyInfo(@c_2(a = "babyName") String babyName,
                                              @c_2(a = "babySex") String babySex,
                                              @c_2(a = "babyBirth") String babyBirth,
                                              @c_2(a = "babyImgUrl") String babyImgUrl,
                                              @c_2(a = "babyParent") String babyParent,
                                              @c_2(a = "babyLocation") String babyLocation,
                                              @c_2(a = "identityId") String identityId);

    /**
     * 上传图片
     */

    @o(a = "api/upload/image")
    @l
    Observable<PathResponse> updateImage(@r Map<String, j> map);


}

/*
 * A request body with three public fields beside those of BaseActionData, which a JSON serializer
 * writes under these same names.
 */
package com.lannezo.robot.sdk.phone.business.data.catoonbook;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

/**
 * 获取封面图片信息
 */
public class ImageFengmianInfoAction extends BaseActionData {
    /**
     * Request for cover image info; feaversion and encrypt are sent as given.
     */
    public String name;
    public String feaversion;
    public boolean encrypt;


}

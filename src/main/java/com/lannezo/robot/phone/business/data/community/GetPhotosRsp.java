/*
 * Carries bucket, partner and a list of ImageInfos on top of SimpleResponse's fields.
 */
package com.lannezo.robot.phone.business.data.community;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;

import java.util.List;

public class GetPhotosRsp extends SimpleResponse {

    public String bucket;
    public String partner;

    public List<ImageInfos> files;

}

/*
 * Upload-token reply that adds token and bucket to the SimpleResponse fields.
 */
package com.lannezo.robot.phone.business.data.qiniustorage;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;

public class QiNiuTokenRsp extends SimpleResponse {
    public String token;
    public String bucket;
}

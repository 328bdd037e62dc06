/*
 * Upload-token response holding the token, bucket, target URL and an expiry value.
 */
package com.lannezo.robot.app.appbean.upload;

import com.lannezo.robot.app.appbean.base.Result;

public class GetUploadTokenResult extends Result {
    public String uploadtoken;
    public String bucket;
    public String url;
    public Integer expires;

    /**
     * url is left out of this string, but the upload token itself is printed.
     */
    @Override
    public String toString() {
        return "GetUploadTokenResult{" +
                "uploadtoken='" + uploadtoken + '\'' +
                ", bucket='" + bucket + '\'' +
                ", expires=" + expires +
                '}';
    }
}

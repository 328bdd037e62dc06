/*
 * Holds the request fields common to photo calls: partner and bucket start as fixed default
 * strings, and only userid comes from the constructor. Subclasses add their own fields and reuse
 * this toString.
 */
package com.lannezo.robot.phone.business.data.community;

public class BasePhotosReq {

    /**
     * Public and mutable, so a caller can replace the default before the request is used.
     */
    public String partner = "qiniu";
    public String bucket = "lannezo";
    public String userid;

    public BasePhotosReq(String userid) {
        this.userid = userid;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BasePhotosReq{");
        sb.append("partner='").append(partner).append('\'');
        sb.append(", bucket='").append(bucket).append('\'');
        sb.append(", userid='").append(userid).append('\'');
        sb.append('}');
        return sb.toString();
    }

}

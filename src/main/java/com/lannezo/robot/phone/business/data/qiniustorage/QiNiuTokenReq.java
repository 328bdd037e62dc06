/*
 * Upload-token request whose partner is always "qiniu" and whose filetype is "image" unless a
 * constructor is given one.
 */
package com.lannezo.robot.phone.business.data.qiniustorage;

public class QiNiuTokenReq {
    public String partner = "qiniu";
    public String filetype;

    public QiNiuTokenReq() {
        filetype = "image";
    }

    public QiNiuTokenReq(String filetype) {
        this.filetype = filetype;
    }
}

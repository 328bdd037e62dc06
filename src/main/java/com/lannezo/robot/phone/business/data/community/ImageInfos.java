/*
 * Describes one stored image by name, type, hash, URL, a long time value and a date string. It is
 * Serializable, and both GetPhotosRsp and SavePhotosReq carry lists of it.
 */
package com.lannezo.robot.phone.business.data.community;

import java.io.Serializable;

public class ImageInfos implements Serializable {

    public String filename;
    public String filetype;
    public String filehash;
    public String fileurl;
    public long filetime;
    public String date;

    /**
     * Leaves date out, so two entries that differ only in date print the same.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ImageInfos{");
        sb.append("filename='").append(filename).append('\'');
        sb.append(", filetype='").append(filetype).append('\'');
        sb.append(", filehash='").append(filehash).append('\'');
        sb.append(", fileurl='").append(fileurl).append('\'');
        sb.append(", filetime=").append(filetime);
        sb.append('}');
        return sb.toString();
    }
}

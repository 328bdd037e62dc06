/*
 * Upload-token request. Unlike the other actions it extends ActionData, and it carries a user id,
 * partner, type and hardware id.
 */
package com.lannezo.robot.app.appbean.upload;

import com.lannezo.robot.app.appbean.base.ActionData;

public class GetUploadTokenAction extends ActionData {

    public Integer userid;
    public String partner;
    public String type;
    public Integer hardwareid;

    /**
     * hardwareid is printed inside quotes even though it is an Integer.
     */
    @Override
    public String toString() {
        return "GetUploadTokenAction{" +
                "userid=" + userid +
                ", partner='" + partner + '\'' +
                ", type='" + type + '\'' +
                ", hardwareid='" + hardwareid + '\'' +
                '}';
    }
}

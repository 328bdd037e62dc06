/*
 * Request for an upload token, carrying a user id, partner, type and hardware id, each of which
 * may be null.
 */
package com.lannezo.robot.sdk.app.appbean.upload;

import com.lannezo.robot.app.appbean.base.ActionData;

public class GetUploadTokenAction extends ActionData {
    public Integer userid;
    public String partner;
    public String type;
    public Integer hardwareid;

    /**
     * Prints hardwareid inside quotes like the string fields, although it is an Integer; a null
     * field prints as null.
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

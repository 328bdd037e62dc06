/*
 * Request payload that adds latitude, longitude and a location value to the shared action fields,
 * all held as strings.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class UploadLocationAction extends BaseActionData {

    public String latitude;
    public String longitude;
    public String location;
}

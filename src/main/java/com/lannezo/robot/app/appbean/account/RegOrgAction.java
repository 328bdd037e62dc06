/*
 * Request payload for an organisation with its contact numbers, an address split into province,
 * city, area and detail, a description, credentials and an image string.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class RegOrgAction extends BaseActionData {

    public String name;
    public String telephone;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String detail;
    public String desc;
    public String password;
    public String verifycode;
    public String image;

}

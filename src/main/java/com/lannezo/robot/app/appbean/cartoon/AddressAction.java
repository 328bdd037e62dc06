/*
 * Extends BaseActionData with an integer id and six string fields for the receiver, mobile and the
 * parts of an address; it has no methods.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class AddressAction extends BaseActionData {
    public int id;
    public String receiver;
    public String mobile;
    public String province;
    public String city;
    public String area;
    public String detail;

 }

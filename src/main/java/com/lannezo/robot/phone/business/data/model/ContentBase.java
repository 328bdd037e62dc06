/*
 * Response model that adds one integer field, bnStatus, to what SimpleResponse already carries.
 */
package com.lannezo.robot.phone.business.data.model;

import com.lannezo.robot.phone.business.data.base.SimpleResponse;

public class ContentBase extends SimpleResponse {

    public int bnStatus;
}

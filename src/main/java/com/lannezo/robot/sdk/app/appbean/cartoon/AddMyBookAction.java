/*
 * Action payload made of two public string fields, with no logic beyond what BaseActionData
 * brings.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;


/**
 * Both fields are strings here, unlike the int bookid in most other actions.
 */
public class AddMyBookAction extends BaseActionData {
    public String selectfrom;
    public String bookid;
}

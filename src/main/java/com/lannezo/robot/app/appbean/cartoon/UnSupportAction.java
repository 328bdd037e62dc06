/*
 * Request payload of three strings, name, isbn and image, all null until set.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class UnSupportAction extends BaseActionData {
    public String name;
    public String isbn;
    public String image;
}

/*
 * Request payload with a single isbn string field.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class IsbnAction extends BaseActionData {

    public String isbn; // 9787538247895或

}

/*
 * Request parameters for a paged book list filtered by status and tags, with a feature version
 * string and an encrypt flag that starts false.
 */
package com.lannezo.robot.sdk.app.appbean.cartoon;

import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;

public class MyBookAction extends BaseActionData {

    public String feaversion;

    /**
     * Boxed, so it can stay null, while the int paging fields default to 0.
     */
    public Integer status;//	状态
    public String tags;//	标签
    public int pagesize;//	每页数量
    public int pageindex;//	页码
    public boolean encrypt = false;
}

/*
 * Paged query with optional status, tags and feaversion filters; status is boxed so it can be left
 * null.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

//云绘本管理
public class MyBookAction extends BaseActionData {
    public Integer status;
    public int pageindex;
    public int pagesize;

    public String tags;
    public String feaversion; //请求特征云标签版本号,之前的版本（可以不传，传了损耗请求流量）
    public boolean encrypt = false; //返回是是否带tz,cmap加密字段 true:带 false:不带

}

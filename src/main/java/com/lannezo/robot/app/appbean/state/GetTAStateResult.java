/*
 * Result carrying a device state snapshot: battery level, wifi name, version string and code,
 * serial, a wifi status mode and a status int.
 */
package com.lannezo.robot.app.appbean.state;

import com.lannezo.robot.app.appbean.base.Result;

public class GetTAStateResult extends Result {

    /**
     * 电量
     */
    public int eletricqnty;

    /**
     * wifi 名字
     */
    public String wifiname;

    /**
     *  版本，用于判断是否升级
     */
    public String version;

    public int versioncode;

    /**
     * 唯一标示
     */
    public String sn;

    /**
     *  0 正常 1练习模式 2测试模式
     */
    public int wifistatus;

    public int status;


    /**
     * Leaves versioncode out of the printed text.
     */
    public String toString(){
        return "GetTAStateResult{eletricqnty="+ eletricqnty +", wifiname='"+ wifiname +"', version='"+ version +"', sn='"+ sn +"', wifistatus="+ wifistatus +", status="+ status +"}";
    }
}

/*
 * Action data reporting battery level, wifi name, a wifi status mode and a status int, which are
 * the state fields of GetTAStateResult without version and serial.
 */
package com.lannezo.robot.app.appbean.state;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class UpdateStateAction extends BaseActionData {


    /**
     * 电量
     */
    public int eletricqnty;

    /**
     * wifi 名字
     */
    public String wifiname;

    /**
     *  0 正常 1练习模式 2测试模式
     */
    public int wifistatus;

    public int status;


    /**
     * Prints only the four fields declared here and leaves out the inherited BaseActionData
     * fields.
     */
    @Override
    public String toString() {
        return "UpdateStateAction{" +
                "eletricqnty=" + eletricqnty +
                ", wifiname='" + wifiname + '\'' +
                ", wifistatus=" + wifistatus +
                ", status=" + status +
                '}';
    }
}

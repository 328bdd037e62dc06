/*
 * Result bundling a BabyInfo and a MyInfo, both InfoBase subclasses. Its toString relies on each
 * bean's own toString, and a null bean prints as null.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.Result;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;

public class GetMineInfoResult extends Result {

    public BabyInfo babyinfo;
    public MyInfo myinfo;

    @Override
    public String toString() {
        return "GetMineInfoResult{" +
                "babyinfo=" + babyinfo +
                ", myinfo=" + myinfo +
                '}';
    }
}

/*
 * Device state record with battery level, status text, an info string, a timestamp and a reading
 * mode taken from SetReadingModeMsg.
 */
package com.lannezo.robot.app.appbean.state;

import com.lannezo.robot.app.appbean.msg.SetReadingModeMsg;

public class TAStateInfo {


    public int battery;

    public String status;

    /**
     *  wifi名，版本
     */
    public String info;

    public long timestamp;

    public SetReadingModeMsg.ReadingMode readingMode;


    public String toString(){
        return "TAStateInfo{battery="+ battery +", status='"+ status +"', info='"+ info +"', timestamp="+ timestamp +", readingMode+"+readingMode+"}";
    }
}

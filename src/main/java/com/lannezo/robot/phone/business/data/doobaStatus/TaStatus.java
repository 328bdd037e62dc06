/*
 * Snapshot of a device's state: status text, info, battery level, a timestamp and the reading
 * mode. toString prints only status and battery.
 */
package com.lannezo.robot.phone.business.data.doobaStatus;

import com.lannezo.robot.app.appbean.msg.SetReadingModeMsg;

public class TaStatus {

    public String status;
    public String info;
    public int battery;
    public long timestamp;
    public SetReadingModeMsg.ReadingMode readingMode;

    @Override
    public String toString() {
        return "status " + status + " battery " + battery;
    }
}

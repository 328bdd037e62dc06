/*
 * Forwards each message unchanged to NetLog.logHttp.
 */
package com.lannezo.robot.app.debug;

import com.lannezo.robot.app.log.NetLog;

/** The older name of the HTTP log channel (app.log.NetLog). */
public class DocNet {
    public static void logH(String msg) {
        NetLog.logHttp(msg);
    }
}

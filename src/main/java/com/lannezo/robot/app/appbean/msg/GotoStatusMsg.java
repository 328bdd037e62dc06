/*
 * Message holding an info string and a status name.
 */
package com.lannezo.robot.app.appbean.msg;

import com.lannezo.robot.app.state.RobotState;

public class GotoStatusMsg {
    /**
     * Starts as the play_cartoon state name and nothing here reassigns it, so isReading is true
     * unless another value is assigned.
     */
    private String status = RobotState.play_cartoon.name();
    private String info;

    public boolean isReading() {
        return RobotState.play_cartoon.name().equals(status);
    }

    public GotoStatusMsg(String msg) {
        this.info = msg;
    }

    public String getInfo() {
        return info;
    }
}

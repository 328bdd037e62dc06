/*
 * Request body that reports a story's name, category id, duration and read time. Callers set the
 * public fields directly, and toString lists them all for logging.
 */
package com.lannezo.robot.app.appbean.system;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class StoryInfoUpdateAction extends BaseActionData {

    public String name;
    public Integer categoryid;
    public Integer duration;
    public Long readtime;

    @Override
    public String toString() {
        return "StoryInfoUpdateAction{" +
                "name='" + name + '\'' +
                ", categoryid=" + categoryid +
                ", duration=" + duration +
                ", readtime=" + readtime +
                '}';
    }
}

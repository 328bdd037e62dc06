/*
 * Serializable set of integer reading counts, each 0 until set.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;

public class HabitReportResult extends Result implements Serializable {

    public int owndays;
    public int readdays;
    public int readoverxnum;
    public int booknum;
    public int attentionindex;

}

/*
 * Serializable alarm record holding audio, name, image, description, time and repeat cycle
 * strings, plus a numeric id, type and validity flag. It can be built empty or with most fields
 * set, and toString lists every field except needReg.
 */
package com.lannezo.robot.app.appbean.alarm;

import java.io.Serializable;

/**
 * 闹钟数据
 */

public class AlarmBean implements Serializable {

    public String audio;
    public String name;
    public String image;
    public int isvalid;
    public String description;
    public String time;
    public String clockcycle;
    public int id;
    public int type;
    public boolean needReg = false;


    public AlarmBean() {

    }

    /**
     * Sets every field except id, image and needReg, so id stays 0, image stays null and needReg
     * stays false until assigned.
     */
    public AlarmBean(String name, String time, String clockcycle, String audio, int type, int isvalid, String description) {
        this.name = name;
        this.time = time;
        this.clockcycle = clockcycle;
        this.audio = audio;
        this.type = type;
        this.description = description;
        this.isvalid = isvalid;
    }

    @Override
    public String toString() {
        return "AlarmBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", clockcycle='" + clockcycle + '\'' +
                ", type=" + type +
                ", isvalid=" + isvalid +
                ", audio='" + audio + '\'' +
                ", image='" + image + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}

/*
 * Plain holder that pairs a title and a SystemStatus with screen brightness, LED strip brightness
 * and an on/off state; toString prints all five fields.
 */
package com.lannezo.robot.phone.ui.mainpage;

import com.lannezo.robot.app.enums.SystemStatus;

public class StatusBean {
    public String des;//标题
    public SystemStatus status;//影响开关
    public int screen_level;//屏幕亮度
    public int led_level;//灯带亮度
    public boolean on_off;//开关状态
    /**
     * Stores the five values as given, with no range check on either brightness level.
     */
    public StatusBean(String des, SystemStatus status , int screen_level, int led_level, boolean on_off) {
        this.des = des;
        this.status = status;
        this.screen_level = screen_level;
        this.led_level = led_level;
        this.on_off = on_off;
    }
    @Override
    public String toString() {
        return "StatusBean{" +
                "des='" + des + '\'' +
                ", status=" + status +
                ", screen_level=" + screen_level +
                ", led_level=" + led_level +
                ", on_off=" + on_off +
                '}';
    }
}

/*
 * Status report for the device, made of a mode from the Mode constants, a battery level and a
 * time.
 */
package com.lannezo.robot.phone.business.data.push;

/**
 * 向设备 接口提交的发送狀態消息类型 StatusMsg
 */
public class StatusMsg {

    public interface Mode {
        public final static int BUSY = 0;   //非空闲(生气，生病等不能回复情况)
        public final static int IDLE = 1;   //空闲
        public final static int SLEEP = 2;  //睡眠
        public final static int READ = 3;   //听书中
        public final static int MSG = 4;    //锁定（诵读模式）
        public final static int STORY = 5;   //讲故事
        public final static int CLOSED = 6;  //关机
    }

    public int mode;
    public int battery;//此值为0-100范围
    public long time;

    /**
     * Leaves mode at 0, which equals Mode.BUSY, and leaves battery at 0.
     */
    public StatusMsg() {
    }

    /**
     * Sets mode and battery only, so time stays 0.
     */
    public StatusMsg(int mode, int battery) {
        this.mode = mode;
        this.battery = battery;
    }
}

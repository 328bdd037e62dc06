package com.lannezo.robot.app.enums;

/**
 * This enum has no fields. The names stand for the charge states listed in the comment above it.
 */
public enum BatteryStatus implements SystemStatus{
    // 充电  //放电  //空电   //满电   //电量不足 20%//电量不足 10%//正常电量
    Charging,DisCharging,Empty,Full,Low20,Low10,Normal,UnKnown
}

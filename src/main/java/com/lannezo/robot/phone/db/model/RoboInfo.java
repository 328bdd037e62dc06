package com.lannezo.robot.phone.db.model;

/**
 * The robot record that a robot account reply carries (RobotInfoResponse); nothing reads its fields.
 */
public class RoboInfo {
}

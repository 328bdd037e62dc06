package com.lannezo.robot.phone.db.model;

/**
 * The user record that an account reply carries (UserInfoResponse); nothing reads its fields.
 */
public class UserInfo {
}

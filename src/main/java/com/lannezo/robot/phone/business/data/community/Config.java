/*
 * Constants for the community code; interface fields are implicitly public static final, so
 * isDebug is a compile-time true.
 */
package com.lannezo.robot.phone.business.data.community;

public interface Config {
    boolean isDebug = true;
    String TAG = "CommunityTask";
}

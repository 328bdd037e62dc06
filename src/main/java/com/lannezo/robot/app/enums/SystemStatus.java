/*
 * Empty marker interface shared by the status enums as a common type.
 */
package com.lannezo.robot.app.enums;

public interface SystemStatus {
}

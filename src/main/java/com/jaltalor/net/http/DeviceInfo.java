/*
 * Holds the OS type, device id and serial number in static fields, replaced together by each call
 * to set.
 */
package com.jaltalor.net.http;

public class DeviceInfo {

    private static int osType;
    private static String deviceId;
    private static String serialNumber;

    public static void set(int osType, String deviceId, String serialNumber) {
        DeviceInfo.osType = osType;
        DeviceInfo.deviceId = deviceId;
        DeviceInfo.serialNumber = serialNumber;
    }
}

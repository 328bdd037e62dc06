/*
 * A serializable camera configuration that renders itself as text, plus its local and online file
 * paths, built once from the SDK context when the interface is first loaded.
 */
package com.lannezo.robot.utils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.SdkCore;

import java.io.Serializable;

public interface HandlerCfg extends Serializable {

    String CFG_PATH = ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext())+"camera_cv.cfg";
    String ONLINECFG_PATH = ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(),"online")+"/onlinecamera_cv.cfg";

    /** The configuration as the native image handle reads it. */
    String toString(boolean isFm, boolean isTest);
}

package com.lannezo.robot.utils;

import com.lannezo.robot.sdk.phone.core.SdkCore;

public class ImageHandleCfg {
    /** The device type of the Dooba reading robot (SdkCore settings). */
    static final int EE_DOOBA = 0;

    public static String print(boolean isFm){

        Log.d("camera_cv.cfg","get camera .. config ...");

        // every device type currently reads the Dooba2 configuration
        switch (SdkCore.getSettings().getDeviceType()){
            case EE_DOOBA:
            default:
                // Whichever value is returned, isFm is passed through and the second argument
                // is always true.
                return new Dooba2HandlerCfg().getCfgFromFile(isFm, true);
        }
    }

}

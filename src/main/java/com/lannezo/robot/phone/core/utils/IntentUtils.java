package com.lannezo.robot.phone.core.utils;

import java.util.Collection;

/** Small checks and intent helpers of the screens. */
public class IntentUtils {
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}

package com.lannezo.robot.app.appbean.group;

import java.io.Serializable;
import java.util.List;

/**
 * The nested MedalsBean is Serializable, so a non-empty medals list can be serialized.
 */
public class MedalResult implements Serializable {

    public String type;
    public List<MedalsBean> medals;

    public static class MedalsBean implements Serializable {
        public String image;
        public String name;
        public String type;
        public double getnum;
        public String desc;
        public boolean isget;
    }


}

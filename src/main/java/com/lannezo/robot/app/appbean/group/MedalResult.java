package com.lannezo.robot.app.appbean.group;

import java.io.Serializable;
import java.util.List;

/**
 * The nested MedalsBean is not Serializable, so serializing a non-empty medals list will fail.
 */
public class MedalResult implements Serializable {

    public String type;
    public List<MedalsBean> medals;

    public static class MedalsBean {
        public String image;
        public String name;
        public String type;
        public double getnum;
        public String desc;
        public boolean isget;
    }


}

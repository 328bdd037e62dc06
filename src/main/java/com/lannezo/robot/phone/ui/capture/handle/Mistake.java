/*
 * Data holder that pairs a version code with a list of filler names. Its fields are public so they
 * can be filled directly, and both toString methods print every field for logging.
 */
package com.lannezo.robot.phone.ui.capture.handle;

import java.util.List;

public class Mistake {

    public int versionCode;
    public List<FillerListBean> fillerList;

    @Override
    public String toString() {
        return "Mistake{" +
                "versionCode=" + versionCode +
                ", fillerList=" + fillerList +
                '}';
    }

    public void setFillerList(List<FillerListBean> fillerList) {
        this.fillerList = fillerList;
    }

    public static class FillerListBean {

        public String fillerName;

        @Override
        public String toString() {
            return "FillerListBean{" +
                    "fillerName='" + fillerName + '\'' +
                    '}';
        }
    }
}

/*
 * Request payload wrapping a list of ListenDataBean records so they are sent together.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.List;

//一键上传静听数据
public class ListenDataAction extends BaseActionData {
    public List<ListenDataBean> datas;

    public static class ListenDataBean {
        public int id;
        public String name;
        public int times;
        public int duration;
        public Long readtime;
        public boolean CanUpload;

        /**
         * Formats id, name, times, duration and readtime for logs; CanUpload is left out, and a
         * null readtime prints as null.
         */
        @Override
        public String toString() {
            return "[ id :" + id + " name :" + name + " times :" + times + " duration :" + duration + " readtime :" + readtime + "]";
        }
    }
}

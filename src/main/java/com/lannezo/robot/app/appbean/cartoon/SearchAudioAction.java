/*
 * Paged audio query by bookid and bookindex, with status and type filters.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class SearchAudioAction extends BaseActionData {
    public Integer bookid;
    public Integer bookindex; //后台人员根据isbn录入绘本不一定准确，所以isbn返回绘本不包括音频、故需要传入绘本所在位置比如： 第2页
    public int status;
    public int pageindex;
    public int pagesize;
    public int type;


    /**
     * No explicit codes are stored; the ordinals are SYSTEM 0 and USER 1.
     */
    public enum Type {
        SYSTEM, //系统录制
        USER//自己录制
    }

}

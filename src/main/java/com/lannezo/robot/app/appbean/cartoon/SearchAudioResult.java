/*
 * Result holding Audio entries, plus the Status codes used with them.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

//根据条件进行查询列表
public class SearchAudioResult extends Result {
    public List<Audio> audiolist;

    /**
     * Non-static inner class; updatetime is a Long and may be null.
     */
    public class Audio {
        public int audioid;
        public int bookid;
        public String image;
        public String name;
        public String description;
        public int status;
        public int type; //0：系统补录 1：合辑    3：云绘本
        public String url;
        public Long updatetime;
        public int readtimes;

    }


    /**
     * Each constant stores its numeric code, read back with getType: DELETE 0, SUBSCRIBE 1, DRAFT
     * 2, DIY 3; these equal the ordinals.
     */
    public enum Status {
        DELETE(0),
        SUBSCRIBE(1),//即发布
        DRAFT(2), //草稿若未录音则为绘本状态(若有上传音频，则为草稿)
        DIY(3);

        private int type;

        Status(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }


}

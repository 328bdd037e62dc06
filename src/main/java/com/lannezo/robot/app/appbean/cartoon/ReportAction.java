package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.BaseActionData;

/**
 * 举报
 */
public class ReportAction extends BaseActionData {
    /**
     * Report request: objectid names the reported item and type names its source.
     */
    public int objectid; //举报类型对应的Id
    /**
     * Sent as a string code: 0 comment, 1 audio, 2 image.
     */
    public String reporttype; //举报内容  string 0：评论   1：音频   2：图片
    public int type; // 0：系统补录 1：合辑  3：云绘本
    public String content;


    /**
     * Maps report kinds to codes; the code comes from getType, not ordinal.
     */
    public enum Reporttype {

        comment(0),//评论
        audio(1),//音频
        image(2),//图片
        recovery(3);//精彩片段

        Reporttype(int type) {
            this.type = type;
        }

        private int type;

        public int getType() {
            return type;
        }
    }
}

/*
 * Request payload, built on BaseActionData, that holds a picture book's text metadata and the crop
 * regions used for its cover, back cover and inner pages. The string and number fields are the
 * plain ones; the images list and the two temporary crops are transient, so Java serialization
 * skips them and they keep their values only in the object that was built on the client.
 */
package com.lannezo.robot.app.appbean.cartoon;

import android.graphics.RectF;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.io.Serializable;
import java.util.List;

public class ETCBAction extends BaseActionData {

    public String name;
    public String author;
    public String isbn;
    public int status; // 状态，1：弹窗状态，2：绘本列表页的新状态，3：新状态,4:组合作者名
    public String briefintro;
    public Integer bookid;
    public String image;
    public String link;
    public String tags;
    public String feaversion; //     特征标签版本号
    public String doubanCover; //封面

    public transient List<CropImageInfo> images;

    public transient CropImageInfo tempCover; //封面(临时，用于做封面时间内插图)
    public transient CropImageInfo tempBackCover; //封底(临时，用于做封底时间内插图)

    /**
     * Serializable crop record: rectF keeps the crop box and mAngle its rotation, which starts at
     * 0 until set.
     */
    public static class CropImageInfo implements Serializable{
        public MyRectF rectF;
        public float mAngle = 0.f;
        public String oldimage;
        public String cropimage;

        public CropImageInfo(){

        }

        /**
         * Copies the four edges of the Android RectF into a new MyRectF, so later changes to the
         * passed rect don't alter this record; the no-argument constructor leaves rectF null.
         */
        public CropImageInfo(RectF rect){
            rectF = new MyRectF(rect.left,rect.top,rect.right,rect.bottom);
        }

        public class MyRectF implements Serializable {
            public MyRectF(float left,float top,float right,float bottom){
                this.left = left;
                this.right = right;
                this.top = top;
                this.bottom = bottom;
            }
            public float left;
            public float top;
            public float right;
            public float bottom;
        }
    }


}

/*
 * Reply for a book list: a booknum count, the Book entries and one FeatureInfo. Book mixes fields
 * from the server with fields used only on the client, namely isShowCircle, isShowShade, filter
 * and the two temporary crops. Calling toString on the result chains into the Book and FeatureInfo
 * toString methods.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;
import java.util.List;

public class MyBookResult extends Result {
    public int booknum;
    public List<Book> booklist;
    public FeatureInfo feature;  //特征云信息


    /**
     * Static and Serializable, so ShareBookAction can send a list of these; images, tempCover and
     * tempBackCover reuse ETCBAction.CropImageInfo.
     */
    public static class Book implements Serializable {
        public boolean isShowCircle;
        public boolean isShowShade;
        public int totalpage;
        public int readpage;
        public int readtime;
        public int readtimes; //阅读时间和阅读次数，用于ui上累积显示

        public String age;
        public int bookid;
        public String briefintro;
        public String image;
        public String isbn;
        public String name;
        public int num;
        public Integer status;
        public String score;
        public int contenttype;
        public List<Audio> audiolist;

        public int version;
        public String url;
        public boolean filter = false; //本地过滤使用，没有就不显示，本地过滤使用
        public List<ETCBAction.CropImageInfo> images;//裁剪封面,封底和同页插图

        public String author;
        public String desc;
        public String tags; //标签

        //封面(临时，用于做封面时间内插图) , 首次跳转至编辑绘本手动裁剪图用
        public ETCBAction.CropImageInfo tempCover;
        // 封底(临时，用于做封底时间内插图)   , 首次跳转至编辑绘本手动裁剪图用
        public ETCBAction.CropImageInfo tempBackCover;


        /**
         * Prints only bookid, status, version, name and url, which is enough to tell books apart
         * in a log; a null name or url prints as 'null'.
         */
        @Override
        public String toString() {
            return "Book{" +
                    "bookid=" + bookid +
                    ", status=" + status +
                    ", version=" + version +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }


        //所有字段都为空时才视为空数据
        //isShowCircle和isShowShade不用判断，因为这两个字段是客户端自己增加的，不是原始数据中的
        public boolean idEmptyData() {
            // True only when every listed reference is null and bookid is 0. Fields outside the
            // check, such as name, readpage, num, version and contenttype, don't count: a Book
            // whose only values are name "A" and readpage 5 still returns true. A non-null tags
            // string or a bookid of 7 makes it false.
            boolean res = false;
            if ((age == null) && (score == null) && (briefintro == null) && (bookid == 0) && (isbn == null) &&
                    (image == null) && (status == null) && (audiolist == null) && (url == null) &&
                    (desc == null) && (author == null) && ((tags == null) && (images == null)
                    && (tempCover == null) && (tempBackCover == null))) {
                res = true;
            }
            return res;
        }
    }

    //音频
    public static class Audio implements Serializable {
        /**
         * Static and Serializable so it can sit inside Book.audiolist.
         */
        public int id;
        public String url;
        public String image;

        @Override
        public String toString() {
            return "Audio{" +
                    "id=" + id +
                    ", image='" + image + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * 网络获取的特征云版本号，版本特征云地址，作者特征云地址
     */
    public class FeatureInfo implements Serializable {
        /**
         * Non-static inner class, so a FeatureInfo built in code needs a MyBookResult instance;
         * version is 0 until set.
         */
        public int version;//特征云版本
        public String fea;//版本特征云地址
        public String feahash;//版本特征云地址MD5
        public String fead;//版本作者特征云地址
        public String feadhash;//作者特征云地址MD5

        @Override
        public String toString() {
            return "FeatureInfo{" +
                    "fea='" + fea + '\'' +
                    ", fead='" + fead + '\'' +
                    ", feahash='" + feahash + '\'' +
                    ", feadhash='" + feadhash + '\'' +
                    ", version=" + version +
                    '}';
        }
    }

    /**
     * Includes booklist and feature but not booknum; a null list or feature prints as null,
     * otherwise each element uses its own toString.
     */
    @Override
    public String toString() {
        return "MyBookResult{" +
                "booklist=" + booklist +
                ", feature=" + feature +
                '}';
    }

    /**
     * Compact static summary of one book, filled in one step by its constructor.
     */
    public static class BookInfo implements Serializable {
        public int bookid;
        public String isbn;
        public String name;
        public Integer audioId;
        public int version;

        /**
         * Copies each argument straight into the same-named field; audioId is boxed and may be
         * passed as null.
         */
        public BookInfo(int bookid, String isbn, String name, Integer audioId, int version) {
            this.bookid = bookid;
            this.isbn = isbn;
            this.name = name;
            this.audioId = audioId;
            this.version = version;
        }
    }
}

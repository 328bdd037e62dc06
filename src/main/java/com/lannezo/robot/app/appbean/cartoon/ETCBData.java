/*
 * Container for the data gathered while recording a picture book: title, covers, ISBN, page lists
 * and feature file paths. The constructor leaves it in a usable empty state.
 */
package com.lannezo.robot.app.appbean.cartoon;

import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;

import java.util.ArrayList;
import java.util.List;

public class ETCBData {

    /**
     * Marker for an ISBN that is not known yet; new instances start with it, so check against this
     * value rather than against null.
     */
    public static final String INVALID_ISBN = "0";

    public String title;
    public String reader;
    public String backCover; //封面
    public InfoBean info;
    public String isbn;
    public List<CartoonBookEntity.PageInfo> pageInfo;
    public List<CartoonBookEntity.PBPInfo> pagebypage;
    public String feature_file_path;
    public String feature_mapping_path;
    public String version;
    public boolean isRecordCartoon = false; // 是否录过绘本
    public int bookId = -1; // 已有绘本的bookId
    public int userid;


    /**
     * Creates info and both page lists empty and non-null so callers can add to them at once;
     * bookId stays -1 and isRecordCartoon false until set.
     */
    public ETCBData() {
        info = new InfoBean();
        isbn = INVALID_ISBN;
        pageInfo = new ArrayList<>();
        pagebypage = new ArrayList<>();
    }

    public static class InfoBean {
        public String time;
        public String subject;
        public String auther;
    }

}

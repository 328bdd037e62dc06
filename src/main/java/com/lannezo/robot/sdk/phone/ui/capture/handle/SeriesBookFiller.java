/*
 * Decides whether a book name starts with one of two sets of prefixes: isFiller checks fillerMap
 * and isOcrFiller checks ocrMap. Both sets come from a JSON file in the app's "online" directory,
 * which is seeded with built-in defaults when it is missing. A second, online JSON file replaces
 * them whenever that file exists. All loading happens in the constructor, which getFiller runs
 * once for its shared instance.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 过滤系列书
 */
public class SeriesBookFiller {
    /**
     * Both paths are computed once when the class is loaded, from SdkCore's context at that
     * moment.
     */
    public static final String mistakePath = ReadBookOption.getAppFilePath(SdkCore.getInstance().getContext(), "online") + "lannezo_mistake_books.info";
    public static final String onlineMistakePath = ReadBookOption.getAppFilePath(SdkCore.getInstance().getContext(), "online") + "online_lannezo_mistake_books.info";
    private static SeriesBookFiller filler;
    Set<String> fillerMap = new HashSet<>();
    Set<String> ocrMap = new HashSet<>();

    /** One filler for the process, made at the first call. */
    public static synchronized SeriesBookFiller getFiller() {
        if (filler == null) filler = new SeriesBookFiller();
        return filler;
    }

    /**
     * When both files load, the online data is used, and it overwrites the local file only if its
     * versionCode is higher. With only the local file, the local data is used; with only the
     * online file, that data is used and also written locally; with neither, the built-in defaults
     * are used. A FileNotFoundException leaves the sets as they are.
     */
    public SeriesBookFiller() {
        File datfile = new File(mistakePath);
        File onlineFile = new File(onlineMistakePath);
        if (!datfile.exists()) {
            defaultFillerData();
            // The defaults are written with versionCode 0, so an online file with any higher
            // version replaces them on disk.
            Mistake fillerData = new Mistake();
            List<Mistake.FillerListBean> fillerList = new ArrayList<>();
            for (String name : fillerMap) {
                Mistake.FillerListBean bean = new Mistake.FillerListBean();
                bean.fillerName = name;
                fillerList.add(bean);
            }
            List<Mistake.FillerListBean> ocrBookList = new ArrayList<>();
            for (String ocrName : ocrMap) {
                Mistake.FillerListBean bean = new Mistake.FillerListBean();
                bean.ocrBookName = ocrName;
                ocrBookList.add(bean);
            }
            fillerData.versionCode = 0;
            fillerData.fillerList = fillerList;
            fillerData.ocrBookList = ocrBookList;
            JsonUtils2.saveJson(fillerData, datfile);
        }
        try {
            Mistake fillerData = JsonUtils2.loadJson(datfile, Mistake.class);
            Mistake onlineData = null;
            if (onlineFile.exists()) {
                onlineData = JsonUtils2.loadJson(onlineFile, Mistake.class);
            }
            if (fillerData != null) {
                if (onlineData == null){
                    dassignmentFillerData(fillerData);
                } else {
                    if (onlineData.versionCode > fillerData.versionCode) {
                        JsonUtils2.saveJson(onlineData, datfile);
                    }
                // The online data is applied even when its versionCode is not higher than the
                // local one.
                dassignmentFillerData(onlineData);
                }
            } else {
                if (onlineData == null){
                    defaultFillerData();
                } else {
                    JsonUtils2.saveJson(onlineData, datfile);
                    dassignmentFillerData(onlineData);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces both sets with the built-in prefixes.
     */
    private void defaultFillerData() {
        if (fillerMap == null) {
            fillerMap = new HashSet<>();
        } else {
            fillerMap.clear();
        }
        fillerMap.add("人教版新起点");
        fillerMap.add("人教版小学");
        fillerMap.add("人教版PEP");
        if (ocrMap == null) {
            ocrMap = new HashSet<>();
        } else {
            ocrMap.clear();
        }
        ocrMap.add("苏教版小学语文");
        ocrMap.add("人教版小学语文");
    }

    /**
     * A null list leaves its set unchanged. fillerList beans supply only fillerName and
     * ocrBookList beans only ocrBookName; null beans and null names are skipped.
     */
    private void dassignmentFillerData(Mistake fillerData) {
        if (fillerData == null) {
            return;
        }
        if (fillerData.fillerList != null) {
            if (fillerMap == null) {
                fillerMap = new HashSet<>();
            } else {
                fillerMap.clear();
            }
            for (Mistake.FillerListBean bean : fillerData.fillerList) {
                if (bean != null && bean.fillerName != null) {
                    fillerMap.add(bean.fillerName);
                }
            }
        }
        if (fillerData.ocrBookList != null) {
            if (ocrMap == null) {
                ocrMap = new HashSet<>();
            } else {
                ocrMap.clear();
            }
            for (Mistake.FillerListBean bean : fillerData.ocrBookList) {
                if (bean != null && bean.ocrBookName != null) {
                    ocrMap.add(bean.ocrBookName);
                }
            }
        }
    }

    /**
     * True when the name begins with any prefix in fillerMap; an empty or null name is false. With
     * the defaults, a name that continues "人教版PEP" with more text returns true.
     */
    public boolean isFiller(String bookName) {
    if (TextUtils.isEmpty(bookName)) {
        return false;
    }
   for ( String p : fillerMap){
       if (bookName.startsWith(p)){
           return true;
       }
   }
        return false;
    }
    /**
     * Uses the same prefix test as isFiller, against ocrMap.
     */
    public boolean isOcrFiller(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            return false;
        }
        for (String p : ocrMap) {
            if (bookName.startsWith(p)) {
                return true;
            }
        }
        return false;
    }
}

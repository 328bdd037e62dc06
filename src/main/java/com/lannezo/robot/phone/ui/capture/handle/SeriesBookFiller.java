/*
 * Keeps a set of book-name prefixes in a singleton built when the class loads, and reports whether
 * a book name starts with any of them. The constructor first writes the three built-in prefixes
 * and the app version code to the local file if that file is absent. It then reads the local file
 * and, if present, the online file. The online list wins only when its versionCode is higher, and
 * it is then also copied over the local file. A local file that reads back as null falls back to
 * the built-in prefixes.
 */
package com.lannezo.robot.phone.ui.capture.handle;

import android.os.Environment;

import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.robot.phone.core.utils.Msg;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SeriesBookFiller {

    public static final String mistakePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lannezo_mistake_books.info";
    public static final String onlineMistakePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/online_lannezo_mistake_books.info";
    /**
     * Created during class initialisation, so the file work in the constructor runs on whichever
     * thread first touches this class; writing the default file needs Task.engine() to already
     * have a context.
     */
    static SeriesBookFiller ins = new SeriesBookFiller();

    /**
     * Replaced wholesale by defaultFillerData and dassignmentFillerData rather than edited; if a
     * read throws before either runs, it stays empty and isFiller returns false for every name.
     */
    Set<String> fillerMap = new HashSet<>();

    public SeriesBookFiller() {


        File mistakeFile = new File(mistakePath);
        File onlineMistakeFile = new File(onlineMistakePath);

        if (!mistakeFile.exists()) {        //mistakeFile不存在，则先存default，方便下次startup;并付给fillerMap
            defaultFillerData();

            Mistake mistake = new Mistake();
            List<Mistake.FillerListBean> fillerListBeans = new ArrayList<>();
            for (String fillerName : fillerMap) {
                Mistake.FillerListBean fillerListBean = new Mistake.FillerListBean();
                fillerListBean.fillerName = fillerName;
                fillerListBeans.add(fillerListBean);
            }
            mistake.versionCode = Msg.getVersionCode(Task.engine().getContext());
            mistake.fillerList = fillerListBeans;
            JsonTricks.loadJsonObj(mistake, mistakeFile);
        }

        try {
            Mistake mistake = JsonTricks.getJsonObject(mistakeFile, Mistake.class);
            Mistake onlineMistake = null;
            if (onlineMistakeFile.exists()) {
                onlineMistake = JsonTricks.getJsonObject(onlineMistakeFile, Mistake.class);
            }
            if (mistake == null) {      //mistake为null，使用默认数据
                defaultFillerData();
            } else if (onlineMistake == null) {      //mistake不为null,但是online的mistake是null
                dassignmentFillerData(mistake);
            } else if (onlineMistake.versionCode > mistake.versionCode) {
                JsonTricks.loadJsonObj(onlineMistake, mistakeFile);
                dassignmentFillerData(onlineMistake);
            } else {     //都不为null
                dassignmentFillerData(mistake);
            }


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    private void defaultFillerData() {
        fillerMap = new HashSet<>();
        fillerMap.add("人教版新起点");
        fillerMap.add("人教版小学");
        fillerMap.add("人教版PEP");
    }

    /**
     * A null mistake or null fillerList leaves the current set untouched; an empty list yields an
     * empty set; null entries and null names are skipped.
     */
    private void dassignmentFillerData(Mistake mistake) {
        if (mistake != null && mistake.fillerList != null) {
            fillerMap = new HashSet<>();
            for (Mistake.FillerListBean fillerListBean : mistake.fillerList) {
                if (fillerListBean != null && fillerListBean.fillerName != null) {
                    fillerMap.add(fillerListBean.fillerName);
                }
            }
        }
    }


    public static SeriesBookFiller getFiller() {
        return ins;
    }


    /**
     * Prefix match against the untrimmed name: "人教版PEP三年级" matches "人教版PEP", but the same name
     * with a leading space does not; null or blank names return false.
     */
    public boolean isFiller(String bookName) {

        boolean filler = false;


        if (bookName == null || bookName.trim().equals("")) {
            return filler;
        }


        for (String f : fillerMap) {
            if (bookName.startsWith(f)) {
                filler = true;
                break;
            }
        }

        return filler;
    }


}

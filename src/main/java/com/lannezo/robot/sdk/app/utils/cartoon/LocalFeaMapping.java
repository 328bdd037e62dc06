/*
 * Holds a feature file name and an ordered list of page names, and moves that record to and from
 * JSON files through JsonUtils2 and IoUtils. load reads a file into a new instance, saveFile
 * writes the current state back, and createEmptyFile writes a record with no pages. Callers that
 * edit the list returned by getPageNames and then call saveFile persist the change, because that
 * getter hands out the stored list itself.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import com.lannezo.robot.sdk.phone.core.utils.IoUtils;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalFeaMapping implements Serializable {
    private static final String TAG = LocalFeaMapping.class.getSimpleName();
    String feaFileName;
    List<String> pageNames;

    public String getFeaFileName() {
        return feaFileName;
    }

    public void setFeaFileName(String feaFileName) {
        this.feaFileName = feaFileName;
    }

    /**
     * Creates an empty list on first call when none was set, so the result is never null; the same
     * list object is returned each time, so additions made through it change this record.
     */
    public List<String> getPageNames() {
        if (pageNames == null) {
            pageNames = new ArrayList<>();
        }
        return pageNames;
    }

    public void setPageNames(List<String> pageNames) {
        this.pageNames = pageNames;
    }

    @Override
    public String toString() {
        return "LocalFeaMapping{" +
                "feaFileName='" + feaFileName + '\'' +
                ", pageNames=" + pageNames +
                '}';
    }

    public static String test() {
        LocalFeaMapping m = new LocalFeaMapping();
        m.setFeaFileName("chsdh.fea");

        List<String> names = new ArrayList<>();
        names.add("ejiwfjieaw.png");
        names.add("dsjfioe.png");
        names.add("dsfia.png");
        m.setPageNames(names);
        return m.print();
    }

    /**
     * The given path is stored as the feature file name as well as used as the output file; a
     * failed write only shows up as saveFile's false result, which is ignored here.
     */
    public static void createEmptyFile(String file) {
        LocalFeaMapping m = new LocalFeaMapping();
        m.setFeaFileName(file);
        m.setPageNames(new ArrayList<>());
        m.saveFile(new File(file));
    }

    public String print() {
        String r = JsonUtils2.toJson(this);
        Log.d(TAG, "r:" + r);
        return r;
    }

    /**
     * Returns null when the file is not found, since only FileNotFoundException is caught here;
     * other exceptions from reading or parsing are not caught in this method.
     */
    public static LocalFeaMapping load(File file) {
        Log.d(TAG, "begin .. load:" + file);
        LocalFeaMapping m = null;
        try {
            Log.d(TAG, "begin .. load ... json load");
            String json = IoUtils.readFileToString(file);
            Log.d(TAG, "next .. load ... json load:" + json);
            m = JsonUtils2.fromJson(json, LocalFeaMapping.class);
            Log.d(TAG, "end .. load ... json is:" + m);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return m;
    }

    /**
     * Any exception from the JSON write is turned into a false result instead of being thrown.
     */
    public boolean saveFile(File file) {
        try {
            JsonUtils2.saveJson(this, file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}

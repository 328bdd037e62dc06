/*
 * Wraps one LocalFeaMapping loaded from a path and offers page lookups and edits over its
 * page-name list, writing each edit straight back to that path. loadMapping must succeed before
 * addPage, removePage and getPagesExcept, which dereference the loaded mapping and its saved path;
 * the other lookups tolerate a missing mapping and return defaults. The pageNames field caches the
 * mapping's own list object, is cleared on each load and is refilled on first use, so it and the
 * mapping share the same entries.
 */
package com.lannezo.robot.sdk.app.utils.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.doclog.DownloadLogger;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MappingIndex {
    private LocalFeaMapping mapping;
    private String path;
    private List<String> pageNames;
    public int pageNo;
    int matchIndex;
    int fmId;

    /**
     * The mapping field takes whatever load returned even when this returns false, while path is
     * updated only on success, so later saves go to the last path that loaded. An exception while
     * loading deletes the file. A page list that is present but empty still counts as loaded.
     */
    public boolean loadMapping(String path) {
        Log.d("IndexSearchv", "path:" + path);
        if (!TextUtils.isEmpty(path)) {
            File mappingFile = new File(path);
            if (mappingFile.exists()) {
                try {
                    mapping = LocalFeaMapping.load(mappingFile);
                    pageNames = null;
                    if (mapping == null || mapping.getPageNames() == null || mapping.getPageNames().size() < 0) {
                        DownloadLogger.logEmpty("del file in IndexSearch->init ... mapping not right:" + mapping + ";... path:" + path);
                        return false;
                    } else {
                        this.path = path;
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mappingFile.delete();
                }
            } else {
                DownloadLogger.logEmpty("fead is not exists ... " + path);
            }
        }
        return false;
    }

    /**
     * Writes a mapping with no pages to the given path, then loads it so that path becomes the
     * save target for later addPage calls.
     */
    public boolean createAndLoad(String file) {
        LocalFeaMapping.createEmptyFile(file);
        return loadMapping(file);
    }

    /**
     * Returns the placeholder "notFindBook" when no mapping is loaded or the index is outside
     * 0..size-1.
     */
    public String getPageName(int index) {
        Log.d("IndexSearchv", "mapping is :" + mapping);
        String pageName = "notFindBook";
        if (mapping != null && mapping.pageNames != null) {
            if (index >= 0 && index < mapping.pageNames.size()) {
                pageName = mapping.pageNames.get(index);
            } else {
                return pageName;
            }
        }
        return pageName;
    }

    /**
     * 是否包括改页
     */
    public boolean containsPage(String name) {
        if (pageNames == null) {
            if (mapping == null) {
                return false;
            } else {
                pageNames = mapping.getPageNames();
                return pageNames.contains(name);
            }
        } else {
            return pageNames.contains(name);
        }
    }

    /**
     * 添加一页
     */
    public boolean addPage(String name) {
        // Appends even if the name is already present, then rewrites the whole file; the result is
        // the save outcome.
        if (pageNames == null) {
            pageNames = mapping.getPageNames();
        }
        mapping.getPageNames().add(name);
        return mapping.saveFile(new File(path));
    }

    /**
     * Returns the loaded page names that are not in the given set, with duplicates collapsed; a
     * null set is treated as empty. For pages [a, b, c] and set {b}, the result is {a, c}.
     */
    public Set<String> getPagesExcept(Set<String> pageNamesNoDownload) {
        Set<String> pageNamesNeedDownload = new HashSet<>();
        if (pageNames == null) {
            pageNames = mapping.getPageNames();
        }
        if (pageNamesNoDownload == null) {
            pageNamesNoDownload = new HashSet<>();
        }

        for (String name : pageNames) {
            if (!pageNamesNoDownload.contains(name)) {
                pageNamesNeedDownload.add(name);
            }
        }
        return pageNamesNeedDownload;

    }

    public boolean removePage(int index) {
        if (pageNames == null) {
            pageNames = mapping.getPageNames();
        }
        // Checks the index against the cached list and removes from mapping.pageNames, which is
        // the same list object once the cache is filled, then saves.
        if (index < pageNames.size() && index >= 0) {
            mapping.pageNames.remove(index);
            return mapping.saveFile(new File(path));
        } else {
            Log.e("IndexSearchv", "removeBookFromFM ... index is wrong ... index: " + index + ";bookList:" + pageNames);
            return false;
        }
    }

    /**
     * Keeps scanning to the end, so the last page name containing "1_1_r" wins: for [a, x_1_1_r,
     * y_1_1_r] the result is 2. With no match, fmId keeps its value from an earlier call, 0 on a
     * fresh instance.
     */
    public int findFmId() {
        boolean isFound = false;
        if (mapping != null && mapping.pageNames != null) {
            for (int i = 0; i < mapping.pageNames.size(); i++) {
                if (mapping.pageNames.get(i).contains("1_1_r")) {
                    fmId = i;
                    isFound = true;
                }
            }
        }

        if (isFound) {

            Log.e("IndexSearchv", "找到mapping.getFeaFileName()===" + mapping.getFeaFileName() + "  fmID==" + fmId);
        } else {
            Log.e("IndexSearchv", "未找到mapping.getFeaFileName()===" + (mapping == null ? null : mapping.getFeaFileName()) + "  fmID==" + fmId);
        }

        return fmId;
    }

    /**
     * Returns the last exact match, or -1 on no match.
     */
    public int indexOfPage(String name) {
        matchIndex = -1;
        if (mapping != null && mapping.pageNames != null) {
            for (int i = 0; i < mapping.pageNames.size(); i++) {
                if (mapping.pageNames.get(i).equals(name)) {
                    matchIndex = i;
                }
            }
        }
        return matchIndex;
    }

    public long getPageCount() {
        if (mapping != null && mapping.pageNames != null) {
            return mapping.pageNames.size();
        }
        return 0;
    }
}

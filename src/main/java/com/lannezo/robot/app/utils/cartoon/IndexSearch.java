/*
 * Wraps one LocalFeaMapping loaded from a file and answers questions about its ordered list of
 * page names: name by index, index by name, membership, and the cover index. init must succeed
 * before the add, remove and difference methods, since they use the loaded mapping and the path it
 * was loaded from, and they write changes back to that path. bookList caches the page-name list
 * lazily on first use, and a later init resets it. fmID and bookID keep the last result of the two
 * index searches.
 */
package com.lannezo.robot.app.utils.cartoon;

import android.text.TextUtils;

import com.lannezo.robot.app.debug.DocDownload;
import com.lannezo.logging.Logger;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalFeaMapping;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// 索引反馈相关
public class IndexSearch {
    public static final String TAG = "IndexSearchv";

    public int versionFea;

    /**
     * fmID keeps its value between calls, so getFengmianIndex returns the previous result (0 at
     * first) when no name matches.
     */
    int fmID, bookID;

    private String path;

    private List<String> bookList;
    private LocalFeaMapping mapping = null;

    /**
     * Writes an empty mapping file at saveFile, then loads it through init, so the result is
     * whatever init returns for that file.
     */
    public boolean newEmptyAndLoad(String saveFile) {
        LocalFeaMapping.createEmptyFile(saveFile);
        return init(saveFile);
    }

    /**
     * path is updated only on success. On failure mapping may already be replaced or null, while
     * path still names the previously loaded file.
     */
    public boolean init(String path) {
        Logger.debug(TAG, "path:" + path);
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        File f = new File(path);
        if (!f.exists()) {
            DocDownload.logD("fead is not exists ... " + path);
            return false;
        }

        try {
            mapping = LocalFeaMapping.load(f);
            // Clearing the cache makes the next hasBook, add or remove read page names from the
            // newly loaded mapping.
            bookList = null;
            if (mapping == null || mapping.getPageNames() == null || mapping.getPageNames().size() < 0) {
                DocDownload.logD("del file in IndexSearch->init ... mapping not right:" + mapping + ";... path:" + path);
                return false;
            }
            this.path = path;
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the unreadable file means a repeated init on the same path stops at the
            // exists check and returns false.
            f.delete();
            return false;
        }
        return true;
    }

    /**
     * Returns the sentinel "notFindBook" when nothing is loaded or the index is out of range; for
     * example, with 3 names an index of 3 or -1 gives the sentinel.
     */
    public String getBookNameByIndex(int index) {
        Logger.debug(TAG, "mapping is :" + mapping);
        if (mapping == null || mapping.getPageNames() == null) {
            return "notFindBook";
        } else {
            if (index >= 0 && index < mapping.getPageNames().size()) {
                return mapping.getPageNames().get(index);
            } else {
                return "notFindBook";
            }
        }
    }

    public boolean hasBook(String book) {
        // bookList is filled lazily from the mapping and then kept. A later init clears it.
        if (bookList == null && mapping != null) {
            bookList = mapping.getPageNames();
        }
        return bookList != null && bookList.contains(book);
    }

    /**
     * Appends to the mapping's name list and rewrites the whole mapping to the last successfully
     * loaded path; the result is that save's success.
     */
    public boolean addBookToFeadBack(String book) {
        if (bookList == null) {
            bookList = mapping.getPageNames();
        }
        mapping.getPageNames().add(book);
        return mapping.saveFile(new File(path));
    }

    /**
     * Returns the cached names that are absent from fromList; a null fromList counts as empty, so
     * every name is returned. Example: names [a, b, c, a] and fromList {b} give {a, c}, since
     * duplicates collapse in the set.
     */
    public Set<String> getListWithoutFromList(Set<String> fromList) {
        Set<String> oldBooks = new HashSet<>();
        if (bookList == null) {
            bookList = mapping.getPageNames();
        }
        if (fromList == null) {
            fromList = new HashSet<>();
        }

        for (String name : bookList) {
            if (!fromList.contains(name)) {
                oldBooks.add(name);
            }
        }
        return oldBooks;
    }

    public boolean removeBookFromFM(int index) {
        if (bookList == null) {
            bookList = mapping.getPageNames();
        }

        // The range check uses bookList, but the removal is done on mapping.getPageNames(). These two
        // agree only while bookList is that same list.
        if (index < bookList.size() && index >= 0) {
            mapping.getPageNames().remove(index);
            // The list is changed in memory before saving, so a failed save still leaves the entry
            // removed here.
            return mapping.saveFile(new File(path));
        } else {
            Logger.error(TAG, "removeBookFromFM ... index is wrong ... index: " + index + ";bookList:" + bookList);
        }
        return false;
    }

    public int getFengmianIndex() {
        boolean isFindFengmianIndex = false;
        if (mapping != null && mapping.getPageNames() != null) {
            for (int i = 0; i < mapping.getPageNames().size(); i++) {
                String name = mapping.getPageNames().get(i);
                // This is a substring test, so any name containing "1_1_r" counts, and the last
                // matching index wins.
                if (name.contains("1_1_r")) {
                    fmID = i;
                    isFindFengmianIndex = true;
                }
            }
        }
        if (isFindFengmianIndex) {
            Logger.error(TAG, "找到mapping.getFeaFileName()===" + mapping.getFeaFileName() + "  fmID==" + fmID);
        } else {
            // Before init the mapping is null, so the file name is logged as null.
            Logger.error(TAG, "未找到mapping.getFeaFileName()===" + (mapping == null ? null : mapping.getFeaFileName()) + "  fmID==" + fmID);
        }
        return fmID;
    }

    /**
     * When several entries are equal to the book, the last index wins. When there is no match,
     * this returns -1.
     */
    public int getIndexFromBookName(String book) {
        bookID = -1;
        if (mapping != null && mapping.getPageNames() != null) {
            for (int i = 0; i < mapping.getPageNames().size(); i++) {
                String name = mapping.getPageNames().get(i);
                if (name.equals(book)) {
                    bookID = i;
                }
            }
        }
        return bookID;
    }

    /**
     * Reports 0 when no mapping is loaded.
     */
    public long getSize() {
        return mapping != null && mapping.getPageNames() != null ? mapping.getPageNames().size() : 0;
    }
}

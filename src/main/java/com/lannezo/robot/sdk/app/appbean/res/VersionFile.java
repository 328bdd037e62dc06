/*
 * Keeps a list of per-book version entries and builds two indexes over it on demand: a map from
 * book name to entry, and a set of entries whose version equals VERSION_MAKER. used() rebuilds
 * both indexes from the list, and the lookup and update methods call it first when an index is
 * null. addVersionInfo writes to the list and the map, and delVersionInfo removes from the list,
 * the map and the set. clearIndex sets both indexes to null so the next indexed call rebuilds
 * them, which matters after setVersionInfos replaces the list.
 */
package com.lannezo.robot.sdk.app.appbean.res;

import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VersionFile {

    public static final int VERSION_AUDIO = -3;
    public static final int VERSION_MAKER = -11;// -11
    public static final String FENGMIAN_BOOK_NAME = "fengmian";
    /**
     * 版本文件存放在这里
     */
    public static final String PATH = DIYFmDbManager.BASEFILEPATHEVEROBO + "version.evb";


    /**
     * Source list; getVersionInfos creates an empty list on first access if none was set.
     */
    private List<VersionInfo> versionInfo;
    /**
     * Book name to entry; null means not built yet. If the list holds two entries with the same
     * book name, used() keeps the later one.
     */
    private Map<String, VersionInfo> index;
    /**
     * Contains only the entries whose version was VERSION_MAKER when used() last ran.
     */
    private Set<VersionInfo> makerIndex; // 依赖于versionInfo，versionInfo并不知道它的变化

    public List<VersionInfo> getVersionInfos() {
        if (versionInfo == null) {
            versionInfo = new ArrayList<>();
        }
        return versionInfo;
    }

    public void setVersionInfos(List<VersionInfo> versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Override
    public String toString() {
        return "VersionFile{" +
                "versionInfo=" + versionInfo +
                '}';
    }


    /**
     * Updates an existing entry in place or creates a new one, and returns this so calls can be
     * chained. For example, add("b", 2, u1) followed by add("b", 3, u2) leaves a single list
     * element with version 3 and url u2.
     */
    public VersionFile addVersionInfo(String book, int version, String url) {
        if (index == null) {
            used();
        }
        VersionInfo versionInfo1 = index.get(book);
        if (versionInfo1 == null) {
            versionInfo1 = new VersionInfo(book, version, url);
        } else {
            versionInfo1.setVersion(version);
            versionInfo1.setUrl(url);
        }
        // This check runs before the put below, so it still tells a new book from an existing one
        // and keeps the list free of repeats.
        if (!index.containsKey(book)) {
            getVersionInfos().add(versionInfo1);
        }
        index.put(versionInfo1.book, versionInfo1);
        return this;
    }

    /**
     * Does nothing for an unknown book; otherwise the same object is removed from all three
     * collections.
     */
    public VersionFile delVersionInfo(String book) {
        // If either index is missing, both are rebuilt, so the marker set is never null at the
        // remove below.
        if (index == null || makerIndex == null) {
            used();
        }
        VersionInfo remove = index.remove(book);
        if (remove != null) {
            // VersionInfo does not override equals, so List.remove matches by identity, using the
            // object just taken from the map.
            getVersionInfos().remove(remove);
            makerIndex.remove(remove);
        }
        return this;
    }


    /**
     * Reuses existing containers by clearing them rather than replacing them. Returns true only
     * when the map ends up non-empty, so an empty list gives false.
     */
    public boolean used() {
        if (index == null) {
            index = new HashMap<>();
        } else {
            index.clear();
        }
        if (makerIndex == null) {
            makerIndex = new HashSet<>();
        } else {
            makerIndex.clear();
        }
        if (getVersionInfos() != null && getVersionInfos().size() > 0) {
            for (VersionInfo versionInfo1 : getVersionInfos()) {
                index.put(versionInfo1.book, versionInfo1);
                // An entry with version -11 goes into both indexes; any other version, such as
                // VERSION_AUDIO (-3), goes only into the map.
                if (versionInfo1.version == VERSION_MAKER) {
                    makerIndex.add(versionInfo1);
                }
            }
        }
        return index.size() > 0;
    }

    /**
     * Returns the live set, not a copy, so changes made by the caller show up in later calls.
     */
    public Set<VersionInfo> getUnLinkdIndex() {
        if (makerIndex == null)
            used();
        return makerIndex;
    }

    public VersionInfo getVersionInfo(String book) {
        if (index == null)
            used();
        return index.get(book);
    }

    /**
     * A missing book reads as version 1, not 0.
     */
    public int getVersionFromBook(String book) {
        VersionInfo versionInfo = getVersionInfo(book);
        if (versionInfo == null)
            return 1;
        return versionInfo.getVersion();
    }

    /**
     * Returns the live map; changes made through it bypass the list.
     */
    public Map<String, VersionInfo> getIndex() {
        if (index == null) {
            used();
        }
        return index;
    }

    /**
     * The next indexed call will rebuild both indexes from the current list through used().
     */
    public void clearIndex() {
        index = null;
        makerIndex = null;
    }

    /**
     * Returns null when no entry exists for the given name, and otherwise the stored url, which
     * may itself be null.
     */
    public String getUrlFromBook(String video) {
        VersionInfo versionInfo = getVersionInfo(video);
        if (versionInfo == null)
            return null;
        return versionInfo.getUrl();
    }

    /**
     * One book's version record; toString leaves out bookId and audioId, and audioId stays null
     * until set.
     */
    public static class VersionInfo {
        private String book;
        private int version;
        private int bookId;

        private String url;
        private Integer audioId;

        public VersionInfo() {
        }

        public VersionInfo(String book, int version, String url) {
            this.book = book;
            this.version = version;
            this.url = url;
        }

        public String getBook() {
            return book;
        }

        public void setBook(String book) {
            this.book = book;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Integer getAudioId() {
            return audioId;
        }

        public void setAudioId(Integer audioId) {
            this.audioId = audioId;
        }

        public int getBookId() {
            return bookId;
        }

        public void setBookId(int bookId) {
            this.bookId = bookId;
        }

        @Override
        public String toString() {
            return "VersionInfo{" +
                    "book='" + book + '\'' +
                    ", version=" + version +
                    ", url='" + url + '\'' +
                    '}';
        }

    }
}

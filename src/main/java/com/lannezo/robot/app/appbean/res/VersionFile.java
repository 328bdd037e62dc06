/*
 * Holds a list of VersionInfo records (name, version number, url) and builds two lookups from it:
 * a map keyed by name and a set of records whose version equals VERSION_MAKER. The list is the
 * stored data. The lookups are built by used() when an accessor finds them null, and clearIndex
 * drops them to free memory until the next access rebuilds them. addVersionInfo and delVersionInfo
 * keep the list and the name map in step.
 */
package com.lannezo.robot.app.appbean.res;

import com.lannezo.robot.app.biz.DIYFmDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VersionFile {

    /**
     * Stored data; it can be null, for example after setVersionInfos(null), until getVersionInfos
     * creates a new list.
     */
    private List<VersionInfo> versionInfo;

    public final static String PATH = DIYFmDbManager.BASEFILEPATHEVEROBO + "version.evb";

    public final static int VERSION_AUDIO = -3;

    /**
     * Version value that used() checks to decide whether a record belongs in makerIndex.
     */
    public final static int VERSION_MAKER = -11;



    public final static String FENGMIAN_BOOK_NAME = "fengmian";



    /**
     * Name-to-record lookup built from versionInfo; null means it has not been built, and each
     * accessor then calls used() first.
     */
    private Map<String, VersionInfo> index;

    //外链
    private Set<VersionInfo> makerIndex;



    /**
     * Creates an empty list when none exists, so this never returns null and callers may add to
     * the result directly.
     */
    public List<VersionInfo> getVersionInfos() {
        if(versionInfo == null)
            versionInfo = new ArrayList<VersionInfo>();
        return versionInfo;
    }

    /**
     * Replaces the list without rebuilding index or makerIndex, so lookups keep showing the old
     * list until used() or clearIndex() runs.
     */
    public void setVersionInfos(List<VersionInfo> versionInfoList) {
        this.versionInfo = versionInfoList;
    }

    public String toString(){
        return "VersionFile{versionInfo="+ versionInfo +"}";
    }

    /**
     * Upserts by name: a record found through index is updated in place, otherwise a new one is
     * created. Either way index maps the name to that record, and this object is returned for
     * chaining. makerIndex is not touched here, so a record given VERSION_MAKER here only appears
     * in getUnLinkdIndex after used() runs again.
     */
    public VersionFile addVersionInfo(String book,int version,String url){

        if(index == null)
            used();

        VersionInfo info = index.get(book);

        if(info == null)
            info = new VersionInfo(book,version,url);
        else {
            info.setVersion(version);
            info.setUrl(url);
        }

        // Appends only when the name was absent, so updating an existing record does not add it to
        // the list a second time.
        if(!index.containsKey(book))
            getVersionInfos().add(info);

        index.put(info.book, info);

        return this;

    }

    /**
     * Removes the named record from index, the list and makerIndex; an unknown name changes
     * nothing. List removal matches by object identity, because VersionInfo does not override
     * equals.
     */
    public VersionFile delVersionInfo(String bookName){

        // Rebuilds the lookups when either is missing, because both are dereferenced below.
        if(index == null || makerIndex ==null)
             used();

        VersionInfo info = index.remove(bookName);
        if(info !=null){

            getVersionInfos().remove(info);

            makerIndex.remove(info);
        }

        return this;

    }


    /**
     * 初始化数据
     */
    public boolean used(){

        // Rebuilds both lookups from the list, reusing existing containers. When two records share
        // a name, the later one wins in index. For example, two records named a give size 1 and
        // return true, while an empty list returns false.
        if(index == null)
            index = new HashMap<String, VersionInfo>();
        else
            index.clear();

        if(makerIndex == null){
            makerIndex = new HashSet<VersionInfo>();
        }else{
            makerIndex.clear();
        }

        // getVersionInfos() creates the list if it is missing, so this check also sets
        // versionInfo.
        if(getVersionInfos()!= null && getVersionInfos().size() > 0){
            for(VersionInfo info : getVersionInfos()){

                index.put(info.book, info);

                // Only records whose version is exactly VERSION_MAKER go into makerIndex.
                if(info.version == VERSION_MAKER)
                    makerIndex.add(info);

            }
        }

        return index.size() > 0;
    }

    /**
     * Returns the set itself, not a copy; the next used() call clears and refills it.
     */
    public Set<VersionInfo> getUnLinkdIndex(){
        if(makerIndex == null)
            used();
        return makerIndex;
    }


    /**
     * Builds the lookups on the first call, then answers from index and returns null for an
     * unknown name.
     */
    public VersionInfo getVersionInfo(String book){

        if(index == null){
            used();
        }

        return index.get(book);

    }

    /**
     * Returns 1 when no record exists, so a caller cannot tell an unknown book from one at version
     * 1.
     */
    public int getVersionFromBook(String book){

        VersionInfo info = getVersionInfo(book);

        if(info == null)
            return 1;
        else
            return info.getVersion();

    }

    /**
     * Returns the map itself; changes made through it bypass the list and are lost on the next
     * used().
     */
    public Map<String, VersionInfo> getIndex(){
        if(index == null)
            used();
        return index;
    }

    /**
     * 去内存
     */
    public void clearIndex(){
        // Setting both to null, rather than clearing them, makes the next lookup call used() to
        // rebuild them from the list.
        index=null;
        makerIndex = null;
    }



    /**
     * Returns null both for an unknown name and for a record whose url is null.
     */
    public String getUrlFromBook(String book){

        VersionInfo info = getVersionInfo(book);
        if(info == null){
            return null;
        }else{
            return info.getUrl();
        }

    }


    /**
     * Plain record whose equals and hashCode come from Object, so makerIndex and list removal
     * match by identity.
     */
    public static class VersionInfo {

        private String book;
        private int version;
        private String url;
        private Integer audioId; //音频纠错使用
        private int bookId;

        /**
         * audioId stays null and bookId stays 0 until their setters are called.
         */
        public VersionInfo(String book,int version,String url){
            this.book = book;
            this.version = version;
            this.url = url;
        }

        public String getBook() {
            return book;
        }

        /**
         * Renaming does not re-key VersionFile.index; the old name keeps mapping to this record
         * until used() rebuilds the lookups.
         */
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

        /**
         * audioId and bookId are left out of the printed text.
         */
        public String toString() {
            return "VersionInfo{book='" + book + '\'' + ", version=" + version + ", url='" + url + '\'' + '}';
        }
    }






}

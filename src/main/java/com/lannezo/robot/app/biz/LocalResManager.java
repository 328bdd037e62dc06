/*
 * Sorts the directories under /sdcard/lannezo/ into ready and unready book lists. A book is ready
 * when CartoonBookManager reports it complete, it has at least one page audio, and every page
 * audio resolves to a cached file that exists. syncLocalResStatus clears both lists and refills
 * them. The getters return these same lists rather than copies, so their contents change on the
 * next sync.
 */
package com.lannezo.robot.app.biz;

import android.text.TextUtils;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.phone.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 提供获取本地绘本列表，以及管理本地绘本数据是否预备好的管理类
 */
public class LocalResManager {
    /**
     * Eager singleton; the constructor creates both lists, so the getters do not return null.
     */
    private static final LocalResManager instance = new LocalResManager();
    public static LocalResManager getInstance() {
        return instance;
    }
    private LocalResManager() {
        Logger.debug(TAG, "LocalResManager is init......");
        readyListClear();
        unReadyListClear();
    }
    private static final String TAG = "LocalResManager";

    private List<String> getLocalCartoonBookList(){
       // The root path is fixed; the two removed names are the cover store and the cache, not
       // books.
       List<String> localCartoonBookList = FileUtils.listFileNames("/sdcard/lannezo/", true);
       localCartoonBookList.remove("fengmian");
       localCartoonBookList.remove("cartoonDataCacheDir");
       return localCartoonBookList;
    }

    /**
     * Returns an empty list rather than null when the book is unknown or has no page info; pages
     * with an empty audio name are skipped, and each remaining name is resolved with
     * findCachedFile.
     */
    private List<String> getAudioListFromCartoonBook(String bookName){
        List<String> audioPathList = new ArrayList<>();
        CartoonBookEntity cartoonBook = CartoonBookManager.findBook(bookName);

        if (cartoonBook == null) {
            log("onClickOfflineCartoonBook ,bookName 's local etcb is null ...");
            return audioPathList;
        }
        List<CartoonBookEntity.PageInfo> pageInfoList = cartoonBook.getPageInfo();
        if(pageInfoList==null){
            return audioPathList;
        }
        for (CartoonBookEntity.PageInfo pageInfo : pageInfoList) {
            if(!TextUtils.isEmpty(pageInfo.getAudio())){
               audioPathList.add(CartoonBookManager.findCachedFile(pageInfo.getAudio(), bookName));
            }
        }
        return audioPathList;
    }



    public void checkAlreadyBookIsEncrypt(String bookName) {
        // getBookDirs must return at least one entry or get(0) throws; the second entry is used
        // only when the first directory does not exist.
        File file = new File(CartoonBookManager.getBookDirs(bookName).get(0));
        File encryptFile = null;
        if(CartoonBookManager.getBookDirs(bookName).size() > 1){
            encryptFile = new File(CartoonBookManager.getBookDirs(bookName).get(1));
        }

        if(file != null && file.exists()){
            deleFile(file);
        } else if(encryptFile != null && encryptFile.exists()){
            deleFile(encryptFile);
        }
    }

    void deleFile(File file){
        for (File file1 : file.listFiles()) {

        }
    }

    /**
     * Example: a complete book whose three page audios include one missing file gives false; a
     * complete book with no page audio also gives false.
     */
    public boolean checkBookIsAlready(String bookName){
        if(CartoonBookManager.isBookComplete(bookName)){
            Logger.debug(TAG, "getAudioListFromCartoonBook...start ");
            List<String> audioListFromCartoonBook = getAudioListFromCartoonBook(bookName);
            if(audioListFromCartoonBook!=null && audioListFromCartoonBook.size()>0){
                for(String s : audioListFromCartoonBook){
                    log(s);
                    if(!FileUtils.fileExists(s)){
                        return false;
                    }
                }
            }else{
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * Filled only through addReadyList and addUnReadyList, which keep each name in at most one of
     * the two lists.
     */
    private List<String> readyBookList;
    private List<String> unReadBookList;


    /**
     * 更新绘本预备状态列表
     */
    public void syncLocalResStatus(){
        // Cleared first so that books deleted from disk drop out of both lists.
        readyListClear();
        unReadyListClear();
        List<String> bookList = getLocalCartoonBookList();
        if(bookList==null){
            log("bookList is null ... ");
            return;
        }
        for(String bookName : bookList){
            if(checkBookIsAlready(bookName)){
                addReadyList(bookName);
            }else{
                addUnReadyList(bookName);
            }
        }
    }

    /**
     * Live list, not a copy; the next sync clears it and fills it again.
     */
    public List<String> getReadyList(){
        return readyBookList;
    }

    public List<String> getUnReadyList(){
        return unReadBookList;
    }

    private void readyListClear(){
        if(readyBookList==null){
            readyBookList = new ArrayList<>();
        }
        readyBookList.clear();
    }
    private void unReadyListClear(){
        if(unReadBookList==null){
            unReadBookList = new ArrayList<>();
        }
        unReadBookList.clear();
    }

    private void addReadyList(String bookName){
        if(readyBookList==null){
            readyBookList = new ArrayList<>();
        }
        if(unReadBookList==null){
            unReadBookList = new ArrayList<>();
        }
        readyBookList.add(bookName);
        // Removing the name from the other list keeps a book from being both ready and unready.
        unReadBookList.remove(bookName);
    }

    private void addUnReadyList(String bookName){
        if(readyBookList==null){
            readyBookList = new ArrayList<>();
        }
        if(unReadBookList==null){
            unReadBookList = new ArrayList<>();
        }
        unReadBookList.add(bookName);
        readyBookList.remove(bookName);
    }

    /**
     * Sends each message to both the debug log and the book download log.
     */
    private void log(String log){
        Logger.debug(TAG, ""+log);
        DownloadLog.logBook(""+log);
    }
}

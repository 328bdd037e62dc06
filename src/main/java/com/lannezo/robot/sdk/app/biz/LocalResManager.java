/*
 * Decides whether a picture book is fully on the device. checkBookIsAlready requires
 * CartoonBookManager to report the book complete, then resolves each page's audio URL to a local
 * path and requires every such file to exist. Two book-name lists are created empty at
 * construction.
 */
package com.lannezo.robot.sdk.app.biz;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.doclog.DownloadLogger;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class LocalResManager {

    private static final String TAG = LocalResManager.class.getSimpleName();

    private List<String> readyBookList;

    private List<String> unReadBookList;

    public static LocalResManager getInstance() {
        return instance;
    }

    /**
     * Declared after TAG, so the constructor's Log.d call sees TAG set during class
     * initialization.
     */
    private static final LocalResManager instance = new LocalResManager();

    private LocalResManager() {
        Log.d(TAG, "LocalResManager is init......");
        // Both lists start empty; each clear helper first creates its list when it is null.
        readyListClear();
        unReadyListClear();
    }

    /**
     * 从绘本里面获取音频
     */
    private List<String> getAudioListFromCartoonBook(String bookName) {
        // Stays empty, never null, when the book cannot be loaded, has no page info, or has no
        // page with audio.
        List<String> list = new ArrayList<>();
        CartoonBookEntity etcb = CartoonBookManager.loadBook(bookName);
        if (etcb == null) {
            logLocal("onClickOfflineCartoonBook ,bookName 's local etcb is null ...");
            return list;
        }
        List<CartoonBookEntity.PageInfo> pageInfo = etcb.getPageInfo();
        //检查所有的音频文件地址
        if (pageInfo == null) return list;
        for (CartoonBookEntity.PageInfo page : pageInfo) {
            if (!TextUtils.isEmpty(page.getAudio())) {//把网络地址转化为本地地址
                // Pages with an empty audio field are skipped, so the list can be shorter than the
                // page count.
                list.add(CartoonBookManager.resolveLocalPath(page.getAudio(), bookName));
            }
        }
        return list;
    }

    /**
     * 检查绘本及其所有音频文件是否都已在本地
     */
    public boolean checkBookIsAlready(String bookName) {
        if (!CartoonBookManager.isBookComplete(bookName)) {
            return false;
        }
        Log.d(TAG, "getAudioListFromCartoonBook...start ");
        List<String> audioListFromCartoonBook = getAudioListFromCartoonBook(bookName);
        // A book without any page audio counts as not ready, and a single missing file is enough
        // to return false.
        if (audioListFromCartoonBook != null && audioListFromCartoonBook.size() > 0) {
            for (String s : audioListFromCartoonBook) {
                logLocal(s);
                if (!FileUtils.exists(s)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void readyListClear() {
        if (readyBookList == null) {
            readyBookList = new ArrayList<>();
        }
        readyBookList.clear();
    }

    private void unReadyListClear() {
        if (unReadBookList == null) {
            unReadBookList = new ArrayList<>();
        }
        unReadBookList.clear();
    }

    private void logLocal(String msg) {
        Log.d(TAG, msg + "");
        DownloadLogger.logEmpty(msg + "");
    }
}

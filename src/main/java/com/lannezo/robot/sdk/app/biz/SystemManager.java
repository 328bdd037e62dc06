/*
 * Keeps a process-wide record of the user's bookshelf and sends check logs to the server.
 * getAllMyBookToSP and getAllDIYMyBookToSP ask CartoonManager for one page of books, with status 1
 * or 2. A successful reply is handed to the download executor, where cacheMyBook fills the name
 * list and the name-to-BookInfo index. When syncing is requested, it also passes feature data and
 * a list of VersionInfo entries on to CartoonManager. Failures and missing data go to the public
 * fmRefreshListen, which callers set themselves.
 */
package com.lannezo.robot.sdk.app.biz;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.sdk.app.appbean.cartoon.DIYBook;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.appbean.system.LogUploadAction;
import com.lannezo.robot.sdk.app.api.ApiUrls;
import com.lannezo.robot.sdk.app.doclog.DownloadLogger;
import com.lannezo.robot.sdk.app.doclog.SystemLogger;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.lannezo.robot.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemManager extends BaseManager {
    private static final String TAG = "SystemManager";
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static SystemManager instance = new SystemManager();
    /**
     * May be null; every use in this class checks it before calling.
     */
    public FMRefreshListen fmRefreshListen;
    /**
     * Names of books from every reply, in arrival order, with duplicates kept; a name fetched
     * twice appears twice. It is filled on the download executor and read by isMatchedAllMyBook.
     */
    private ArrayList<String> myBookCache = new ArrayList<>();
    /**
     * Maps a book name to its BookInfo; a later book with the same name replaces the earlier
     * entry.
     */
    private HashMap<String, MyBookResult.BookInfo> myBookIdIndex = new HashMap<>();
    /**
     * Type codes sent as the first field of a log upload: image checks use one, server logs the
     * other.
     */
    public static final String TYPE_LOG_CHECK_IMAGE = "0";
    public static final String TYPE_LOG_CHECK_LOG = "3";

    private SystemManager() {
    }

    public static SystemManager getInstance() {
        return instance;
    }


    /**
     * 日志上传
     */
    public void uploadCheckLog(String type, String robotId, LogUploadAction.Log common, String action, SdkCore.TaskCallback callback) {
        // Every upload also carries the log info held by the SDK settings.
        LogUploadAction logUploadAction = new LogUploadAction(type, robotId, common, action, SdkCore.getSettings().getLogInfo());
        Bundle param = new Bundle();
        Log.d(TAG, "uploadCheckImageLog: " + JsonUtils2.toJson(logUploadAction));
        // The whole action goes as one JSON string in a single "params" form field.
        param.putString("params", JsonUtils2.toJson(logUploadAction));
        // Posted as a form to baseUrl plus "/lannezo/log"; the reply is parsed with the simple
        // result type and handed to callback.
        SdkCore.newDataTask().url(ApiUrls.baseUrl + "/lannezo/log").postForm()
                .params(param).resultType(getSimpleType()).callback(callback).start();
    }

    /**
     * 图片日志上传
     */
    public void uploadCheckImageLog(String robotId, LogUploadAction.Log common, String action, SdkCore.TaskCallback callback) {
        uploadCheckLog(TYPE_LOG_CHECK_IMAGE, robotId, common, action, callback);
    }

    /**
     * 服务端日志上传
     */
    public void uploadServerLog(String robotId, LogUploadAction.Log common, String action, SdkCore.TaskCallback callback) {
        uploadCheckLog(TYPE_LOG_CHECK_LOG, robotId, common, action, callback);
    }


    /**
     * Exact match through ArrayList.contains, so it is case-sensitive and only sees names cached
     * so far.
     */
    public boolean isMatchedAllMyBook(String bookName) {
        if (myBookCache == null)
            return false;
        return myBookCache.contains(bookName);
    }

    public void addMyBookToCache(String bookName) {
        myBookCache.add(bookName);
    }

    public void addBookIdIndex(String key, MyBookResult.BookInfo book) {
        if (myBookIdIndex == null) {
            Log.e(TAG, "myBookIdIndex is null .... add bookid fail:" + book);
        }
        myBookIdIndex.put(key, book);
    }


    public interface FMRefreshListen {
        /**
         * 无网时候的错误代码
         */
        int NO_NETWORK = -4;
        /**
         * 没有信息的错误代码
         */
        int NO_INFO = -1;
        /**
         * 文件MD5错误的错误代码
         */
        int MD5_ERROR = -5;
        /**
         * 下载下来没有这个文件
         */
        int NO_FILE_ERROR = -6;


        void receive(int updateSize, boolean updating);

        void progress(String bookName, int index, int allSize);

        void ok();

        /**
         * index carries one of the codes above; every call in this class passes subCode 0 and
         * showToast true.
         */
        void error(int index, int subCode, boolean showToast, String msg);


    }


    /**
     * @param isSynData 是否需要同步数据
     * @param pageIndex 分页
     */
    public void getAllMyBookToSP(final boolean isSynData, int pageIndex, int pageSize) {
        // Status 1 asks for the ordinary bookshelf, and the fetch is run through the settings'
        // background runner.
        SdkCore.getSettings().runOnBackground(new Runnable() {
            @Override
            public void run() {
                gerMyBookInner(isSynData, 1, pageIndex, pageSize);
            }
        });

    }


    /**
     * 获取DIY电子书列表
     */
    public void getAllDIYMyBookToSP(final boolean isSynData, int pageIndex, int pageSize) {
        // Status 2 asks for maker (DIY) books; this fetch is posted with a 1000 ms delay rather
        // than sent to the background runner.
        SdkCore.getSettings().postDelayed(new Runnable() {
            @Override
            public void run() {
                gerMyBookInner(isSynData, 2, pageIndex, pageSize);
            }
        }, 1000);

    }

    private void gerMyBookInner(final boolean isSynData, final int status, int pageIndex, int pageSize) {
        CartoonManager.getTAInstance(SdkCore.getSettings().getContext()).getMyBook(status, pageIndex, pageSize, new SdkCore.TaskResultCallback<Request, Response<MyBookResult>>() {
            @Override
            public void taskOk(String msg, final Request request, final Response<MyBookResult> data) {
                logDebug("getMyBook ... request:" + request);
                if (data.isSuccess() && (data.result != null)) {
                    // maker绘本的状态是：2
                    int bookselfStatus = ((MyBookAction) request.actiondata).status;
                    boolean bMakerMode = bookselfStatus == 2;
                    logDebug("makerMode is:" + bMakerMode + ";bStatus : " + bookselfStatus +
                            ";bookselfStatus : " + bookselfStatus + ";list size:" + (data.result.booklist != null ? data.result.booklist.size() : 0));


                    cacheMyBookWrapper(data.result, isSynData, bMakerMode);
                } else {
                    // A reply that is not a success or has no result goes through the same path as
                    // a transport failure.
                    taskFail(msg, request, 0, null);
                }
            }


            @Override
            public void taskFail(String msg, Request request, int errorCode, Object data) {
                // The listener is told NO_NETWORK for every failure, including a failed business
                // reply that was passed on from taskOk.
                if (fmRefreshListen != null) {
                    //大概率是网络问题
                    fmRefreshListen.error(FMRefreshListen.NO_NETWORK, 0, true, "no network .");
                }
                if (request == null || request.actiondata == null) {
                    Log.e(TAG, "getMyBook taskFail ... request:" + request + "... will return ...");
                    return;
                }
            }
        });
    }

    /**
     * Returns null when the name was never cached or the index is missing.
     */
    public Integer getBookId(String bookName) {
        if (myBookIdIndex == null) {
            return null;
        }
        MyBookResult.BookInfo book = myBookIdIndex.get(bookName);
        return book == null ? null : book.bookid;
    }

    /**
     * Gives the id of the first audio entry stored for the book, which is null when the book had
     * no audio.
     */
    public Integer getAudioId(String bookName) {
        if (myBookIdIndex == null) {
            return null;
        }
        MyBookResult.BookInfo book = myBookIdIndex.get(bookName);
        return book == null ? null : book.audioId;
    }

    private void cacheMyBookWrapper(final MyBookResult result, final boolean isSynData, final boolean isMakerMode) {
        // Moves parsing and syncing onto the download executor, so the network callback returns at
        // once.
        SdkCore.getDownloadTasks().execute(new Runnable() {
            @Override
            public void run() {
                cacheMyBook(result, isSynData, isMakerMode);
            }
        });

    }

    private void cacheMyBook(final MyBookResult result, final boolean isSynData, final boolean isMakerMode) {
        if (!ScreenUtils.isEmpty(result.booklist)) {
            for (MyBookResult.Book book : result.booklist) {
                myBookCache.add(book.name);
                Integer audioId = null;
                if (book.audiolist != null && book.audiolist.size() > 0) {
                    audioId = book.audiolist.get(0).id;
                }
                // Maker books always store version -11. For example, a maker book whose audiolist
                // starts with id 7 is stored as BookInfo(bookid, isbn, name, 7, -11).
                myBookIdIndex.put(book.name, new MyBookResult.BookInfo(book.bookid, book.isbn, book.name, audioId, isMakerMode ? -11 : book.version));
                Log.d(TAG, "cacheMyBook: " + book.bookid);
            }
        }

        // Without isSynData only the in-memory caches are filled; nothing is handed to
        // CartoonManager.
        if (!isSynData) {
            logDebug("not dooba,or not isSynData ...isMakerMode:" + isMakerMode);
            return;
        }

        if (isMakerMode) {
            // Maker books are given to CartoonManager's online list before the feature and version
            // steps.
            CartoonManager.getInstance().putMakerOnlineList(result.booklist);
        }
        // Feature data is synced only for ordinary books, with -1 as the last argument. A missing
        // feature block reports NO_INFO in both modes, and the method then goes on.
        if (result.feature != null) {
            if (!isMakerMode)
                CartoonManager.getInstance().synchronizedFea(
                        result.feature.fea,
                        result.feature.fead,
                        result.feature.feahash,
                        result.feature.feadhash, -1);
        } else {
            if (fmRefreshListen != null) {
                fmRefreshListen.error(FMRefreshListen.NO_INFO, 0, true, "no feature info.");
            }
        }

        if (!ScreenUtils.isEmpty(result.booklist)) {
            List<VersionFile.VersionInfo> local_booklist = new ArrayList<>();

            for (MyBookResult.Book book : result.booklist) {
                // One book without a name or url ends the whole method, so
                // synchronizedLocalBookList is not called for any book in this reply.
                if (TextUtils.isEmpty(book.name) || TextUtils.isEmpty(book.url)) {
                    logDebug("cacheMyBook 's result no bookName field ...isMakerMode:" + isMakerMode);
                    return;
                }
                VersionFile.VersionInfo version;
                if (book.audiolist != null && book.audiolist.size() != 0) {
                    // With audio, the entry points at the first audio's URL, and its version is
                    // -11 for maker books or -3 otherwise.
                    version = new VersionFile.VersionInfo(book.name, isMakerMode ? -11 : -3, book.audiolist.get(0).url);
                    version.setAudioId(book.audiolist.get(0).id);
                } else {


                    logDebug("use system book ..." + book.name + "...isMakerMode:" + isMakerMode);
                    // Without audio, the entry uses the book's own URL; its version is -11 in
                    // maker mode, else the book's version.
                    version = new VersionFile.VersionInfo(book.name, isMakerMode ? -11 : book.version, book.url);
                }

                version.setBookId(book.bookid);
                //maker绘本只同步状态为1的
                if ((isMakerMode && book.status == 1) || (!isMakerMode)) {
                    local_booklist.add(version);
                } else {
                    logDiy("diy book 's status is wrong ... book:" + book);
                }
            }
            CartoonManager.getInstance().synchronizedLocalBookList(local_booklist, isMakerMode);

        } else {
            // An empty list tells the DIY download listener there is nothing to fetch, and only in
            // maker mode.
            if (CartoonManager.getInstance().mDIYDownloadListener != null) {
                if (isMakerMode) {
                    CartoonManager.getInstance().mDIYDownloadListener.noDownloadResource();
                }
            }
            logDebug("cacheMyBook 's  booklist is null...isMakerMode:" + isMakerMode);
        }
    }

    /**
     * DIY 同步本地电子书列表
     */
    public static void sycnDIYBookToLocal(List<DIYBook> diyBooks) {
        // Each DIYBook becomes a maker-mode entry with version -11, like the maker books in
        // cacheMyBook. A null or empty list shows a long Toast instead, so the caller must be on a
        // thread that can show one.
        if (diyBooks != null && !diyBooks.isEmpty()) {
            List<VersionFile.VersionInfo> local_booklist = new ArrayList<>();
            for (int i = 0; i < diyBooks.size(); i++) {
                DIYBook diyBook = diyBooks.get(i);
                VersionFile.VersionInfo version = new VersionFile.VersionInfo();
                version.setAudioId(diyBook.getAudioId());
                version.setBook(diyBook.getBookName());
                version.setUrl(diyBook.getUrl());
                version.setVersion(-11);
                version.setBookId(diyBook.getBookId());
                local_booklist.add(version);
            }
            CartoonManager.getInstance().synchronizedLocalBookList(local_booklist, true);
        } else {
            Toast.makeText(SdkCore.getSettings().getContext(), "数据有问题", Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Writes to logcat and to DownloadLogger's general log.
     */
    private void logDebug(String msg) {
        Log.d(TAG, "" + msg);
        DownloadLogger.logEmpty(msg);
    }

    /**
     * Writes to logcat with a "diy: " prefix and to DownloadLogger's book log.
     */
    private void logDiy(String msg) {
        Log.d(TAG, "diy: " + msg);
        DownloadLogger.logBook(msg);
    }

    /**
     * Writes to logcat and to the system log of SystemLogger.
     */
    private void logFeature(String msg) {
        Log.d(TAG, "" + msg);
        SystemLogger.logSystem(msg);
    }

    /**
     * Writes to logcat and to the update log of SystemLogger.
     */
    private void logBookEvent(String msg) {
        Log.d(TAG, "" + msg);
        SystemLogger.logUpdate(msg);
    }
}

/*
 * Keeps the personal cover feature store, my_fm.fea with its my_fm.fead index, in step with the
 * picture books on disk. syncMyFMDB gathers book names from the server version list and the book
 * root directory, then on the download task queue resets the cached MappingIndex and tries each
 * book. A book is skipped when the fead file or the index already holds it, or when its local
 * feature files are missing. Adding copies a feature entry of the book into my_fm.fea through the
 * registered FeaHandleListioner, and addPage is called only when the entry count grows by exactly
 * one.
 */
package com.lannezo.robot.sdk.app.biz;

import android.text.TextUtils;

import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.doclog.DownloadLogger;
import com.lannezo.robot.sdk.app.utils.cartoon.LocalFeaMapping;
import com.lannezo.robot.sdk.app.utils.cartoon.MappingIndex;
import com.lannezo.robot.sdk.app.utils.cartoon.PageIndexManager;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 描述：DIY的fm管理
 */

public class DIYFmDbManager {

    private static final String TAG = "DIYFmDbManager";

    private static final DIYFmDbManager instance = new DIYFmDbManager();

    private static final boolean USE_DEL_MORE_BOOK_FOR_MYFMDB = false;

    public static DIYFmDbManager getInstance() {
        return instance;
    }

    public static final String BASEFILEPATHFENGMIAN = CartoonBookManager.bookRootDir + "/fengmian";
    public static final String BASEFILEPATHEVEROBO = CartoonBookManager.bookRootDir + "/";

    /**
     * Static and set only through regFeaHandleTask; while it is null, addFeaToMyFMLocal logs and
     * returns false, so no book is added.
     */
    private static FeaHandleListioner feaHandler;

    public static void regFeaHandleTask(FeaHandleListioner handler) {
        feaHandler = handler;
    }

    public static String ALL_FM_FEA = BASEFILEPATHFENGMIAN + "/fm.fea";
    public static String ALL_FM_FEAD = BASEFILEPATHFENGMIAN + "/fm.fead";
    public static String FENGMIAN_FEA = BASEFILEPATHFENGMIAN + "/my_fm.fea";
    public static String FENGMIAN_FEAD = BASEFILEPATHFENGMIAN + "/my_fm.fead";

    /**
     * Lazily loaded by checkMyFmIndex; setting it to null makes the next check reload it from
     * FENGMIAN_FEAD.
     */
    private MappingIndex indexFMSearch;

    private DIYFmDbManager() {
        DownloadLogger.logEmpty("DIYFmDbManager is init......");
    }

    /**
     * 同步封面特征库，在下载线程队列中执行
     *
     * @param broadList 接口返回的版本列表
     */
    public void syncMyFMDB(List<VersionFile.VersionInfo> broadList) {
        // A set, so a book named both by the server list and by a directory gets a single attempt.
        final Set<String> books = new HashSet<>();
        //大版本列表
        if (broadList != null) {
            for (VersionFile.VersionInfo info : broadList) {
                books.add(info.getBook());
            }
        }
        //增加老的
        List<String> books_old = FileUtils.listFileNames(BASEFILEPATHEVEROBO, true);
        books_old.remove("fengmian");
        books_old.remove("cartoonDataCacheDir");
        books.addAll(books_old);
        //添加进列表队列
        SdkCore.getDownloadTasks().post(new Runnable() {
            @Override
            public void run() {
                // Dropping the cached index makes checkMyFmIndex reload the fead file from disk
                // before the first book is checked.
                indexFMSearch = null;
                syncAllLocalCartoonBookList(books);
            }
        });
    }

    private void syncAllLocalCartoonBookList(Set<String> books) {
        logDiy("syncAllLocalCartoonBookList ... begin sync list ... ");
        for (String book : books) {
            syncSingleCartoonBook(book);
        }
    }

    public void syncSingleCartoonBook(String bookName) {
        syncSingleCartoonBookInner(bookName);
    }

    /**
     * Returns the indexed book names that are not in the given set, loading the index first.
     */
    private Set<String> getOldBooks(Set<String> books) {
        checkMyFmIndex();
        return indexFMSearch.getPagesExcept(books);
    }

    private void logDiy(String msg) {
        Log.d(TAG, msg + "");
        DownloadLogger.logFm(msg + "");
    }

    /**
     * 添加单节点的书进入mydb
     */
    private void syncSingleCartoonBookInner(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            logDiy("bookName is empty ...");
            return;
        }
        // Ensures indexFMSearch is non-null before containsPage is called below.
        checkMyFmIndex();
        //my_fm.fead里已有这本书，就不再添加
        File front = new File(FENGMIAN_FEAD);
        if (front.exists()) {
            LocalFeaMapping load = LocalFeaMapping.load(front);
            if (load != null && load.getPageNames() != null && load.getPageNames().contains(bookName)) {
                logDiy("book has in my fmead ... :" + bookName);
                return;
            }
        }
        //索引里已有这本书，不重复添加
        if (indexFMSearch.containsPage(bookName)) {
            logDiy("book has in my fmdb ... :" + bookName);
            return;
        }
        //本地必须有这本书的特征文件
        if (!CartoonBookManager.hasFeatureFiles(bookName)) {
            logDiy("book not in my local ... :" + bookName);
            return;
        }
        addFeaToMyFMLocal(bookName);
    }

    private void delSingleCartoonBookInner(String book) {
    }

    private MappingIndex fea2FMSearch;

    /**
     * Rebuilds the index when none is cached or its pageNo is below zero: it loads FENGMIAN_FEAD
     * and, failing that, creates and loads it. Returns false only when both fail; the new object
     * stays assigned either way.
     */
    private boolean checkMyFmIndex() {
        //当indexFMSearch没有被创建好的时候
        if (indexFMSearch == null || indexFMSearch.pageNo < 0) {
            indexFMSearch = new MappingIndex();
            //先加载FEAD，失败则尝试创建
            if (!indexFMSearch.loadMapping(FENGMIAN_FEAD)) {
                boolean load = indexFMSearch.createAndLoad(FENGMIAN_FEAD);
                logDiy("fm fead init error ... will del ....");
                if (!load) {
                    return load;
                }
            }
            logDiy("fm init and get version:" + indexFMSearch.pageNo);
        }
        return true;
    }

    /**
     * 自动添加绘本
     */
    private boolean addFeaToMyFMLocal(String bookName) {
        logDiy("fm db has no this book... will add fea to fm ...book:" + bookName);
        //获取feature的地址
        String pathFea = PageIndexManager.getInstance().getFeaturePath(bookName);
        //获取fead的地址
        String pathFead = PageIndexManager.getInstance().getFeaMappingPath(bookName);
        if (feaHandler != null) {
            fea2FMSearch = new MappingIndex();
            if (!fea2FMSearch.loadMapping(pathFead)) {
                logDiy("diy book  fead init fail ... fead will del..." + pathFead);
                return false;
            }
            //找到要放入fm的fea的index
            int feaIndex = fea2FMSearch.findFmId();
            logDiy("find fea index :" + feaIndex + "   书本名字==" + bookName);
            //把这本书的fea添加进fm的fea
            long r = feaHandler.handleFeaFile(pathFea, FENGMIAN_FEA, feaIndex);
            long count = indexFMSearch.getPageCount();
            if (r > 0) {
                // Exactly one new entry keeps fea entries and index pages aligned; for example,
                // count 10 and r 11 records the book.
                if (r == (count + 1)) {
                    //记录进这个book
                    boolean ok = indexFMSearch.addPage(bookName);
                    logDiy("add book fea ok ...r:" + r + " ...feaIndex:" + feaIndex + " ...book:" + bookName);
                    feaHandler.syncDIYOK(bookName);
                    return ok;
                } else {
                    logDiy("add book fea fail ... size not right ... feaSize:" + r + ";feadSize:" + count);
                    //fea的条数比索引多，把多出来的去掉
                    long num = r - count;
                    if (num > 0) {
                        for (int i = 1; i <= num; i++) {
                            long temp = feaHandler.removeFeaFromFile(FENGMIAN_FEA, ((int) r) - i, null);
                            if (temp == (r - i)) {
                                continue;
                            } else {
                                logDiy("add fail ,then remove more fea fail ... i:" + i);
                                break;
                            }
                        }
                    }
                    // When the fea count is not greater than the index page count, the fea file
                    // and the index cannot be matched, so both are reset.
                    if (num <= 0) {//如果fea条数不大于索引条数 ,说明fm的fea有问题  直接删掉
                        FileUtils.deletePath(FENGMIAN_FEA);
                        FileUtils.deletePath(FENGMIAN_FEAD);
                        // Clearing the cached index makes the next checkMyFmIndex rebuild it from
                        // FENGMIAN_FEAD, which is recreated through createAndLoad when loading
                        // fails.
                        indexFMSearch = null;
                        logDiy("fm fea size is less ... will reset fengmian version ... ");
                    }
                    // Returns false even after trimming, so this book is not recorded in this
                    // pass.
                    return false;
                }
            } else {
                //添加失败
                logDiy("add book fea fail...r:" + r + " ...feaIndex:" + feaIndex + " ...book:" + bookName);
                return false;
            }
        } else {
            logDiy("feaHandler is null ... ");
        }
        return false;
    }

    /**
     * Callback that does the actual reading and writing of fea files; handleFeaFile and
     * removeFeaFromFile report the resulting entry count, which addFeaToMyFMLocal checks against
     * the index, and syncDIYOK is told once addPage has been called for a book.
     */
    public static interface FeaHandleListioner {
        /**
         * 从src的path节选一段到target的index地方去
         *
         * @param srcPath     从哪里抽取
         * @param targetPath  存到哪里
         * @param targetIndex 放到第几条
         * @return 添加完后目标fea文件的条数
         */
        long handleFeaFile(String srcPath, String targetPath, int targetIndex);

        /**
         * 从fea文件中去除一段
         *
         * @param srcPath      要处理的fea文件路径
         * @param survivorsNum 位置
         * @param subPath      可为null
         * @return 处理完的总条数
         */
        long removeFeaFromFile(String srcPath, int survivorsNum, String subPath);

        void syncDIYOK(final String bookName);

    }

}

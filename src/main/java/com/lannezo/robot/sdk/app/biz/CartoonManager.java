/*
 * Singleton that calls the book service (my books, add book, book query, cover image query and
 * reading-stat upload) and downloads picture books onto one or two storage roots, evicting the
 * oldest books when space runs low. A maker sync downloads and decrypts a book's .etcb
 * description, and syncCheckLocalCartoonDownload then decides whether to keep or delete the local
 * copy. Downloads chain through callbacks: the page audio walk in downloadCartoon(entity, …), then
 * downCartoonFeatureFile and downloadFeaMappingFile, and the result is stored through
 * saveLocalCartoonVersion in a JSON VersionFile. A shared cover library (my_fm.fea/.fead) is
 * replaced by synchronizedFea after MD5 checks, and maker books are added to it or removed from it
 * through the static feaHandler and a cached MappingIndex keyed by the cover version. Reading
 * stats that cannot be sent are serialized to a cache directory and resent later, one second
 * apart.
 */
package com.lannezo.robot.sdk.app.biz;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.robot.sdk.app.api.ApiAction;
import com.lannezo.robot.sdk.app.appbean.base.BaseActionData;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.cartoon.AddMyBookAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookUploadReadAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.app.appbean.res.VersionFile;
import com.lannezo.robot.sdk.app.doclog.DownloadLogger;
import com.lannezo.robot.sdk.app.doclog.SystemLogger;
import com.lannezo.robot.sdk.app.utils.cartoon.MappingIndex;
import com.lannezo.robot.sdk.app.utils.cartoon.PageIndexManager;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfoAction;
import com.lannezo.robot.sdk.phone.core.BookLoadTask;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.DateUtils;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;
import com.lannezo.robot.sdk.phone.core.utils.IoUtils;
import com.lannezo.robot.sdk.phone.core.utils.JsonUtils2;
import com.lannezo.robot.sdk.phone.core.utils.Md5Utils;
import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.sdk.phone.core.utils.NetworkUtils;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.utils.CryptorFile;
import com.lannezo.robot.utils.Log;
import com.google.common.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CartoonManager extends BaseManager {
    private static final String TAG = "CartoonManager";
    /**
     * Eagerly built single instance. All three getInstance variants return it and ignore the
     * Context argument, and each call runs init again, so the stats cache directory is recreated
     * if it was removed.
     */
    private static final CartoonManager instance = new CartoonManager();
    /**
     * Holds serialized reading-stat records that could not be uploaded. It lives under the first
     * book root and is computed once when the class loads, from whatever getBookRootDirs returned
     * at that moment.
     */
    private static String CARTOON_DATACACHEDIR =
            CartoonBookManager.getBookRootDirs().get(0) + File.separator + "cartoonDataCacheDir" + File.separator;
    /**
     * Reserved cache name for the shared cover library. It gets its own version entry in the
     * version file, and downloadCartoon places it on the second root when there is one.
     */
    private static final String FENGMIAN_BOOK_NAME = "fengmian";
    /**
     * Static handler that edits the cover .fea file: it removes entries by index and appends a
     * book's features. It is set through regFeaHandleTask. While it is null, maker books cannot be
     * added to the cover database, and removals report failure.
     */
    private static DIYFmDbManager.FeaHandleListioner feaHandler;
    /**
     * Name-to-book lookup rebuilt by putMakerOnlineList. isNeedDel and isNeedUpdateForMaker read
     * it, and while it is null they answer delete and update respectively.
     */
    private HashMap<String, MyBookResult.Book> makerOnlineIndex;
    private List<MyBookResult.Book> onlineMakerBooklist;
    /**
     * Mapping of a single maker book's own .fead. addFeaToFMLocal loads it fresh on every add,
     * only to obtain the feature id.
     */
    private MappingIndex fea2FMSearch;
    /**
     * Cached mapping of the cover .fead. Its pageNo field holds the cover version it was loaded
     * for, and any mismatch with getFengmianDBVersion forces a reload. It is set to null after a
     * new cover library is installed.
     */
    private MappingIndex indexFMSearch;
    /**
     * Live cover file paths. synchronizedFea downloads to fm_new.fea and fm_new.fead first and
     * renames them onto these paths only after both pass the MD5 check.
     */
    private String FENGMIAN_FEA = DIYFmDbManager.BASEFILEPATHFENGMIAN + "/my_fm.fea";
    private String FENGMIAN_FEAD = DIYFmDbManager.BASEFILEPATHFENGMIAN + "/my_fm.fead";

    /**
     * Online cover version last passed to synchronizedFea, reported to the refresh listener
     * together with whether an update will run.
     */
    private int FmVersionOnline = 0;
    int downdCount = 0;
    private int localFMVersion;//此字段存储fm版本 只是为了在查询数据库 ，此版本 在首次下载和更新时 再修改
    //更新fm后在下次使用此版本，然后再设置
    private SdkCore.StepCallback mDIYDownLoadOnProgress;
    /**
     * Single-slot progress listeners filled by the reg methods. updateCartoonProgress feeds
     * mDIYDownLoadOnProgress and singleCartoonProgress, and updateDownCardProgress feeds this one.
     */
    private SdkCore.ProgressListener mDownCardOnProgress;
    private SdkCore.DownloadProgressListener singleCartoonProgress;

    /**
     * Replaces the stored online maker list and rebuilds the name index from it. A null list
     * leaves an empty index rather than a null one, so isNeedDel then reports every local maker
     * book as deleted. When two entries share a name, the later one wins.
     */
    public void putMakerOnlineList(List<MyBookResult.Book> onlineMakerBooklist) {
        this.onlineMakerBooklist = onlineMakerBooklist;
        // The existing map is reused and cleared, so names from an earlier list are dropped before
        // the new ones go in.
        if (makerOnlineIndex == null) {
            makerOnlineIndex = new HashMap<>();
        } else {
            makerOnlineIndex.clear();
        }
        if (this.onlineMakerBooklist == null) {
            logDiy("onlineMakerBooklist is null ...");
            return;
        }
        for (MyBookResult.Book bookInfo : this.onlineMakerBooklist) {
            makerOnlineIndex.put(bookInfo.name, bookInfo);
        }

        logDiy("online maker booklist:" + onlineMakerBooklist);

    }

    /**
     * Sync strategy handed from syncCartoonDownload to syncCheckLocalCartoonDownload. common
     * always deletes and downloads again, useAudio compares description hashes, and useMaker first
     * requires the local book to be complete.
     */
    private enum CartoonMode {
        common, useAudio, useMaker;
    }

    /**
     * The Context is not read. All three accessors behave the same way.
     */
    public static CartoonManager getInstance(Context context) {
        instance.init();
        return instance;
    }

    public static CartoonManager getTAInstance(Context context) {
        instance.init();
        return instance;
    }

    public static CartoonManager getInstance() {
        instance.init();
        return instance;
    }

    /**
     * Creates the stats cache directory if it is missing. The result of mkdirs is not checked, so
     * if creation fails, loadDataCache later gets a null listing and returns early.
     */
    private void init() {
        File file = new File(CARTOON_DATACACHEDIR);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * The registered callback is consulted only in downloadFeatureFile, where it converts the
     * downloaded cover mapping into a sibling file whose name ends in _1.
     */
    public void regEntryCallBack(EntryFileCallBack callBack) {
        entryFileCallBack = callBack;
    }

    EntryFileCallBack entryFileCallBack;

    /**
     * Host-supplied file converter. downloadFeatureFile uses its output in place of the original
     * only when that output exists and is larger than 1000 bytes.
     */
    public static abstract class EntryFileCallBack {

        /**
         * 由srcPath生成dstPath
         *
         * @param srcPath 原文件绝对路径
         * @param dstPath 目标文件绝对路径
         */
        public abstract void entryFile(String srcPath, String dstPath);
    }

    public interface BookSelfStatus {
        int CARTOON_SUPPORT = 1;
        int CARTOON_UNSUPPORT = 0;
        int CARTOON_UNSUPPORT_RECORD = 2;
    }

    /**
     * 我的绘本接口
     */
    public void getMyBook(Integer status, int pageindex, int pagesize, SdkCore.TaskResultCallback callback) {
        // Paging values and the status filter go straight into the action. The parsed
        // Response<MyBookResult> is delivered to callback unchanged, and nothing is cached here.
        Request req = getRequest();
        MyBookAction mba = new MyBookAction();
        setBaseInfo(mba);
        mba.pageindex = pageindex;
        mba.pagesize = pagesize;
        mba.status = status;
        mba.encrypt = true;
        // Same feature version string as actionFindRealCartoon sends with its QUERY request.
        mba.feaversion = "3.2";
        req.setAction(ApiAction.MY_BOOK.getAction(), mba);
        // An anonymous TypeToken subclass keeps the full generic type, so the JSON parser can
        // build Response<MyBookResult> rather than a raw Response.
        Type type = new TypeToken<com.lannezo.robot.app.appbean.base.Response<MyBookResult>>() {
        }.getType();
        SdkCore.newDataTask().apiRequest().url(ApiAction.MY_BOOK.getUrl())
                .request(req).resultType(type).parseJson().resultCallback(callback).execute();
    }

    /**
     * 添加绘本
     *
     * @param bookid     要添加的绘本id
     * @param callback
     * @param selectfrom 添加来源
     */
    public void addBook(int bookid, SdkCore.TaskCallback callback, String selectfrom) {
        // The book id is sent as a string. The reply is parsed with the base manager's simple
        // result type and passed to callback.
        Request req = getRequest();
        AddMyBookAction amba = new AddMyBookAction();
        setBaseInfo(amba);
        amba.selectfrom = selectfrom;
        amba.bookid = bookid + "";
        req.setAction(ApiAction.ADD_MYBOOK.getAction(), amba);
        SdkCore.newDataTask().apiRequest().url(ApiAction.ADD_MYBOOK.getUrl())
                .request(req).resultType(getSimpleType()).parseJson().callback(callback).execute();
    }


    /**
     * Works in two modes. Without a cacheName, the URL's content is loaded and parsed in memory as
     * a CartoonBookEntity. With a cacheName, the raw file is downloaded into <root>/<cacheName>
     * and the callback receives the File, which is what syncCartoonDownload's task expects.
     */
    public void getCartoonEntity(String cacheName, String url, SdkCore.TaskCallback callback) {
        if (TextUtils.isEmpty(cacheName)) {
            SdkCore.newDataTask().url(url).resultClass(CartoonBookEntity.class).callback(callback).loadContent().execute();
        } else {
            //把旧地址的图书更换成加密地址
            if (url != null && url.startsWith("http://cdn-old.example")) {
                url = url.replace("http://cdn-old.example", "https://cdn-encrypt.example");
            }
            // An empty path means no root has room even after evicting books. The space callback
            // fires and no download starts, so the caller's callback is never invoked.
            String dirPath = getDownLoadFilePath(cacheName);
            if (TextUtils.isEmpty(dirPath)) {
                if (availableSpaceCallback != null) {
                    availableSpaceCallback.noAvaiSpace();
                }
                Log.e(TAG, " 可用空间不足 ...");
            } else {
                FileUtils.createDirectory(dirPath + "/" + cacheName);
                SdkCore.newDataTask().url(url).callback(callback).savePath(dirPath + "/" + cacheName).download().execute();
            }
        }

    }

    /**
     * Prefers the root where the book folder already exists, checking the external root first and
     * then the internal one, so an update lands next to the existing files. If neither root holds
     * the folder, it falls back to getDownLoadPath, which may delete old books. Example: a book
     * present only under the internal root returns the internal root.
     */
    private String getDownLoadFilePath(String cacheName) {
        String externalPath = CartoonBookManager.getBookRootDirs().get(0);
        String innerPath = "";
        if (CartoonBookManager.getBookRootDirs().size() > 1) {
            innerPath = CartoonBookManager.getBookRootDirs().get(1);
        }
        if (!FileUtils.exists(externalPath + "/" + cacheName)) {/*根路径下外存不存在这本书*/
            if (FileUtils.exists(innerPath + "/" + cacheName)) {/*如果内存存在，把路径改为内存*/
                externalPath = innerPath;
            } else {
                externalPath = "";
            }
        }
        return TextUtils.isEmpty(externalPath) ? getDownLoadPath() : externalPath;
    }

    /**
     * Convenience form that loads the description into memory without saving it to disk.
     */
    public void getCartoonEntity(String url, SdkCore.TaskCallback callback) {
        getCartoonEntity(null, url, callback);
    }


    /**
     * Downloads any single file of a book into <root>/<bookName>. The cover library goes to the
     * second root when two roots exist and to the first otherwise. Every other book's root comes
     * from getDownLoadFilePath.
     */
    public void downloadCartoon(String url, String bookName, SdkCore.TaskCallback callback, SdkCore.DownloadProgressListener progressListener) {
        String dirPath = "";
        if (TextUtils.equals(bookName, FENGMIAN_BOOK_NAME)) {
            dirPath = CartoonBookManager.getBookRootDirs().size() > 1 ?
                    CartoonBookManager.getBookRootDirs().get(1) : CartoonBookManager.getBookRootDirs().get(0);
        } else {
            dirPath = getDownLoadFilePath(bookName);
        }

        if (TextUtils.isEmpty(dirPath)) {
            if (availableSpaceCallback != null) {
                availableSpaceCallback.noAvaiSpace();
            }
            Log.e(TAG, " 可用空间不足 ...");
        } else {
            Log.d(TAG, "downloadCartoon: url " + url + " " + dirPath + "/" + bookName);
            // 把旧地址的图书更换成加密地址
            if (url != null && (url.startsWith("http://cdn-old.example")
                    || url.startsWith("https://cdn-ssl.example"))) {
                url = url.replace("http://cdn-old.example", "https://cdn-encrypt.example");
                url = url.replace("https://cdn-ssl.example", "https://cdn-encrypt.example");
            }
            // The book folder is created before the download task starts writing into it.
            FileUtils.createDirectory(dirPath + "/" + bookName);
            SdkCore.newDataTask().url(url).savePath(dirPath + "/" + bookName).download().callback(callback).progressListener(progressListener).execute();
        }
    }


    public void regAvailableSpaceCallback(AvailableSpaceCallback availableSpaceCallback) {
        this.availableSpaceCallback = availableSpaceCallback;
    }

    /**
     * Notified from getCartoonEntity and downloadCartoon whenever no storage root can be found for
     * a download.
     */
    AvailableSpaceCallback availableSpaceCallback;

    public static abstract class AvailableSpaceCallback {
        public abstract void noAvaiSpace();
    }

    /**
     * Picks a root with more than FREESPACE free space. When space is short it evicts the oldest
     * entry and starts over from the top, which means the external root is tried again first after
     * every eviction. It returns null when nothing fits and nothing more may be deleted.
     */
    public String getDownLoadPath() {
        String filePath = "";
        String dirPath = null;
        //如果有两级存储，下载到外存，如果外存空间不够删除一本再放到外存中。如果外存不行再进行内存空间判断，如果不够重复外存做法
        // 如果只有一级存储，下载到内存，如果空间不够删除一本再进行内存空间判断，如果不够 不下载。
        if (CartoonBookManager.getBookRootDirs().size() > 1) {
            // External free space is measured on the parent of the first root, taken as the path
            // cut at its last slash.
            long externalSpace = FileUtils.getAvailableSpace(CartoonBookManager.getBookRootDirs().get(0).substring(0, CartoonBookManager.getBookRootDirs().get(0).lastIndexOf("/")));
            if (externalSpace > FREESPACE) {
                dirPath = CartoonBookManager.getBookRootDirs().get(0);
            } else {
                // The external root may be trimmed only while it lists more than one entry. When
                // it is down to one, the internal root is considered instead.
                if (canDelFile(CartoonBookManager.getBookRootDirs().get(0), 1)) {
                    FileUtils.deleteOldestFiles(CartoonBookManager.getBookRootDirs().get(0), 1);
                    filePath = getDownLoadPath();
                    return filePath;
                } else {//如果不能删除说明当前文件夹只剩一本书。就去内存存储中判断是否可以下载一本到内存中
                    long innerSpace = FileUtils.getAvailableInternalSize();
                    if (innerSpace > FREESPACE) {
                        dirPath = CartoonBookManager.getBookRootDirs().get(1);
                    } else {
                        // The internal root is trimmed only while it lists more than four entries,
                        // both here and in the single-root branch below.
                        if (canDelFile(CartoonBookManager.getBookRootDirs().get(1), 4)) {
                            FileUtils.deleteOldestFiles(CartoonBookManager.getBookRootDirs().get(1), 1);
                            filePath = getDownLoadPath();
                            return filePath;
                        }
                    }
                }
            }
        } else {
            long innerSpace = FileUtils.getAvailableInternalSize();
            if (innerSpace > FREESPACE) {
                dirPath = CartoonBookManager.getBookRootDirs().get(0);
            } else {
                if (canDelFile(CartoonBookManager.getBookRootDirs().get(0), 4)) {
                    FileUtils.deleteOldestFiles(CartoonBookManager.getBookRootDirs().get(0), 1);
                    filePath = getDownLoadPath();
                    return filePath;
                }
            }
        }
        return dirPath;
    }

    /**
     * Returns true when the directory lists more than limited entries. A missing or unreadable
     * directory gives a null listing and counts as not deletable. Example: with a limit of 1 and
     * two books, one eviction is allowed and the remaining book is kept.
     */
    private boolean canDelFile(String dirPath, int limited) {
        File externalFile = new File(dirPath);
        File[] externalFileList = externalFile.listFiles();
        return externalFileList != null && externalFileList.length > limited;//限定文件夹下绘本数量
    }

    /**
     * Threshold compared against the FileUtils free-space figures and also passed to trimToLimit.
     * Its unit is whatever those FileUtils calls use.
     */
    static final int FREESPACE = 100;

    /**
     * 下载整绘本包。 简单的下载包文件，不带进度回调
     *
     * @param url
     * @param bookName
     * @param callback
     */
    public void downloadCartoon(String url, String bookName, SdkCore.TaskCallback callback) {
        // Delivers the result without progress updates, because the listener is null.
        downloadCartoon(url, bookName, callback, null);
    }


    /**
     * 设置书的版本信息后，下载书的音频
     *
     * @param entity
     */
    public void downloadCartoonNewVersion(CartoonBookEntity entity, int version, String url) {
        // Trims storage, stamps the version and description URL onto the entity, then walks the
        // pages from index 0 with isOnlyDownAudio false. After the last page the walk continues
        // into the feature files, and the version is saved only when the mapping file arrives.
        checkDownloadCartoonCount();
        if (entity != null) {
            entity.setEtcbUrl(url);
            entity.setVersion(version);
        }
        downloadCartoon(entity, 0, false);
    }

    /**
     * 同步maker的书籍
     * <p>
     * 先下载 fea 和 fead，isDownCard 为 false 时随后下载音频
     */
    public void downloadCartoonFeaNewVersion(CartoonBookEntity entity, int version, String url, final boolean isDownCard) {
        // Downloads the features first. With isDownCard false, downCartoonFeatureFile is told to
        // run the audio walk once the mapping file arrives, and that walk saves the version. With
        // isDownCard true, only fea and fead are fetched, card progress is reported, and the
        // version is saved right away.
        checkDownloadCartoonCount();
        if (entity != null) {
            entity.setEtcbUrl(url);
            entity.setVersion(version);
        }

        if (isDownCard) {
            downCartoonFeatureFile(entity, false, isDownCard);
        } else {
            downCartoonFeatureFile(entity, true, isDownCard);
        }

    }


    /**
     * Of these methods, this class calls only noDownloadResource, from synchronizedLocalBookList
     * when the online list is empty.
     */
    public interface DIYDownloadListener {
        /***
         * 准备下载自编词书
         */
        void beginDownloadResource();

        /***
         * 下载自编词书中
         */
        void diyDownloading(String msg, int percent);

        /***
         * 所有资源下载完毕
         */
        void diyDownloadSuccess();

        /***
         * 无需同步自编词书
         */
        void noDownloadResource();
    }

    DIYDownloadListener mDIYDownloadListener;

    public void setDIYDownloadListener(DIYDownloadListener mDIYDownloadListener) {
        this.mDIYDownloadListener = mDIYDownloadListener;
    }

    /**
     * Downloads the book's .etcb description into the book folder, renames it to <bookName>.etcb,
     * and parses it, decrypting into a temp file first when native verify accepts it. The feature
     * URLs from the query result override the entity's own. Version, URL and title are then taken
     * from the arguments before the mode decides what to download again. A failure only logs.
     */
    private void syncCartoonDownload(final String bookName, final String url, final CartoonMode mode,
                                     final int newVer, BookQueryResult.Book book) {
        BookLoadTask<File> bookLoadTask = new BookLoadTask<File>() {
            @Override
            public void taskOk(String taskname, File result) {
                File finalFile = new File(getCartoonJsonPath(result.getParent(), bookName));
                // If the rename fails, the downloaded file is read under its original name. Each
                // later step chooses between the two paths using nameSuc.
                boolean nameSuc = result.renameTo(finalFile);
                String tempDecryFile = CryptorFile.getTempFile(SdkCore.getSettings().getContext());
                String key = SdkCore.getSettings().getCryptoKey();
                // This first verify result is only logged. The decision is made with the repeat
                // call inside the try block.
                int nativeVerify1 = CryptorFile.verify(SdkCore.getSettings().getContext(), nameSuc ? finalFile.getAbsolutePath() : result.getAbsolutePath(), key);
                Log.e(TAG, "tempDecryFile:" + tempDecryFile + " reNameSuc " + nameSuc + finalFile.getAbsolutePath() + "  " + result.getAbsolutePath() + "  nativeVerify==" + nativeVerify1);
                CartoonBookEntity entity = null;
                try {
                    int nativeVerify = CryptorFile.verify(SdkCore.getSettings().getContext(), nameSuc ? finalFile.getAbsolutePath() : result.getAbsolutePath(), key);
                    // A positive verify result marks the encrypted format: the file is decrypted
                    // into the temp file and parsed from there. Otherwise the file is parsed
                    // directly as JSON.
                    if (nativeVerify > 0) {
                        CryptorFile.decrypt(SdkCore.getSettings().getContext(),
                                nameSuc ? finalFile.getAbsolutePath() : result.getAbsolutePath(), tempDecryFile, key);
                        entity = JsonUtils2.loadJson(new File(tempDecryFile), CartoonBookEntity.class);
                    } else {
                        entity = JsonUtils2.loadJson(nameSuc ? finalFile : result, CartoonBookEntity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    entity = null;
                }
                // An unreadable or unparsable description ends the sync here, and nothing is
                // deleted or downloaded.
                if (entity == null) {
                    return;
                }
                // mBook is the query result attached by synchronizedLocalBookList. When its fea
                // and fead URLs are non-empty, they take priority over the ones inside the
                // description.
                if (mBook != null) {
                    if (!TextUtils.isEmpty(mBook.fea)) {
                        entity.setFeature_file_path(mBook.fea);
                    }
                    if (!TextUtils.isEmpty(mBook.fead)) {
                        entity.setFeature_mapping_path(mBook.fead);
                    }
                }
                logDebug("download etcb ok...book:" + bookName + ";mode:" + mode, newVer == VersionFile.VERSION_MAKER);
                entity.setVersion(newVer);
                entity.setEtcbUrl(url);
                entity.setTitle(bookName);
                syncCheckLocalCartoonDownload(entity, mode);
            }

            @Override
            public void taskFail(String taskname, int errCode, Object err) {
                logDebug("download etcb fail...book:" + bookName + ";url:" + taskname, newVer == VersionFile.VERSION_MAKER);
            }
        };
        bookLoadTask.mBook = book;
        getCartoonEntity(bookName, url, bookLoadTask);
    }

    /**
     * common 模式直接删除本地书并重新下载。
     * maker或者音频模式：
     * 1 本地是否有绘本，没有下载整本资源（maker）
     * 2 判断本地和要下的书是否一样，相同只保存版本信息
     * 3 如果不同，删除本地之前的，下载新的
     *
     * @param entity
     * @param mode
     */
    private void syncCheckLocalCartoonDownload(CartoonBookEntity entity, CartoonMode mode) {
        String title = entity.getTitle();

        boolean isMakerBook = mode == CartoonMode.useMaker;
        try {
            // loadBook and isBookComplete read local state. A maker book that is not complete goes
            // straight to a full feature-first download, without deleting anything first.
            if (mode == CartoonMode.useMaker || mode == CartoonMode.useAudio) {
                CartoonBookEntity localBook = CartoonBookManager.loadBook(title);
                //maker book
                if (mode == CartoonMode.useMaker) {
                    if (!CartoonBookManager.isBookComplete(title)) {
                        logDiy("local no book . will sync ... ");
                        downloadCartoonFeaNewVersion(entity, entity.getVersion(), entity.getEtcbUrl(), false);
                        return;
                    }
                }
                //针对音频的同步策略
                if (localBook != null && entity.toHash().equals(localBook.toHash())) {//相同的
                    logDebug("local use audio ... url is not change ....,and save version...", isMakerBook);
                    if (localBook != null) {
                        saveLocalCartoonVersion(entity.getVersion(), title, entity.getEtcbUrl());
                    }
                } else {//不同的
                    logDebug("local use audio url is change ....will del local book and refesh download ...", isMakerBook);
                    if (localBook != null) {
                        logDebug("old:" + localBook.toHash() + ";\r\n new:" + entity.toHash());
                    }
                    // When the hashes differ or there is no local copy, the whole local book is
                    // deleted before the new download starts, so an interrupted download leaves no
                    // old copy behind.
                    CartoonBookManager.deleteBook(title);
                    if (mode == CartoonMode.useAudio) {
                        downloadCartoonNewVersion(entity, entity.getVersion(), entity.getEtcbUrl());
                    } else {
                        downloadCartoonFeaNewVersion(entity, entity.getVersion(), entity.getEtcbUrl(), false);
                    }
                }
            } else if (mode == CartoonMode.common) {
                logDebug("refesh download book ....will del local and re download ...bookName:" + title);
                CartoonBookManager.deleteBook(title);
                downloadCartoonNewVersion(entity, entity.getVersion(), entity.getEtcbUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
            logDebug("syncCheckLocalCartoonDownload error！！！ bookname:" + title + ";error:" + e, isMakerBook);
        }
    }


    /**
     * Writes to Logcat and the general download log.
     */
    private void logDebug(String msg) {
        Log.d(TAG, "" + msg);
        DownloadLogger.logEmpty(msg);
    }

    /**
     * isdiy sends the message to the book log instead of the general log. The maker paths pass
     * true.
     */
    private void logDebug(String msg, boolean isdiy) {
        Log.d(TAG, "" + msg);
        if (isdiy) {
            DownloadLogger.logBook(msg);
        } else {
            DownloadLogger.logEmpty(msg);
        }
    }

    /**
     * Book-log variant used throughout the maker and cover-database paths.
     */
    private void logDiy(String msg) {
        Log.d(TAG, "" + msg);
        DownloadLogger.logBook(msg);
    }

    /**
     * Each registration replaces the previous listener for that slot, and passing null stops that
     * kind of progress report.
     */
    public void regDownCardOnProgress(SdkCore.ProgressListener progress) {
        this.mDownCardOnProgress = progress;
    }

    public void regDIYDownLoadProgress(SdkCore.StepCallback progress) {
        this.mDIYDownLoadOnProgress = progress;
    }

    public void regCartoonProgress(SdkCore.DownloadProgressListener playCartoonProgress) {
        this.singleCartoonProgress = playCartoonProgress;
    }


    /**
     * 整书下载进度：fea 占 300，每个音频占 500
     *
     * @param percent
     * @param total
     * @param cacheName
     * @param feaNum 如果是fea文件，值为1
     * @param startIndex 如果是音频文件，当前索引
     * @param audioSum 音频个数
     */
    private void updateCartoonProgress(int percent, int total, String cacheName, int feaNum, int startIndex, int audioSum) {
        // Maps one file's percent onto a single 0..100 scale, where the feature file weighs 300
        // and each page weighs 500. Example with 4 pages: the total is 2300. fea at 50% gives
        // 0.5*300*100/2300 = 6, and page index 2 at 50% gives (300+1000+250)*100/2300 = 67. The
        // result is clamped and sent to both whole-book listeners.
        float p = (percent * 1.0f) / total;

        // 300 = fea, 500 = 每个音频
        int progressTotal = 300 + (audioSum * 500);
        int progress = 0;
        if (feaNum > 0) {
            progress = (int) (p * 300 * 100 / progressTotal);
        } else {
            progress = (int) ((300 + (startIndex * 500) + (p * 500)) * 100 / progressTotal);
        }
        Log.d("updateCartoonProgress", "p:"+p+";feaNum:" + feaNum + ";audioId:" + startIndex + ";audioSum:"+audioSum+";progressTotal:" + progress);

        // The clamp keeps the reported value within 0..100 even when percent is larger than total
        // or the index runs past the page count.
        if (progress >= 100) progress = 100;
        else if (progress <= 0) progress = 0;

        if (singleCartoonProgress != null){
            singleCartoonProgress.progress(cacheName, progress, 100);
        }

        if (mDIYDownLoadOnProgress != null) {
            mDIYDownLoadOnProgress.onProgress(cacheName, progress, 100);
        }
    }


    /**
     * 首页拍下绘本时的下载进度回调
     * @param percent
     * @param cacheName
     */
    private void updateDownCardProgress(int percent, String cacheName) {
        //进度  回调
        if (MainPageManager.getInstance().isMainFragmentBusy() &&
                MainPageManager.getInstance().getCameraFragment() != null &&
                TextUtils.equals(cacheName,
                        MainPageManager.getInstance().getCameraFragment().bookName)) {
            // Reached only while the main page is busy and the camera page shows this same book
            // name. While busy, progress for any other book is dropped.
            if (mDownCardOnProgress != null) {
                mDownCardOnProgress.progress(cacheName, percent, 100);
            }
        } else {
            // When the main page is idle, progress for any book is forwarded.
            if (!MainPageManager.getInstance().isMainFragmentBusy() && mDownCardOnProgress != null) {
                mDownCardOnProgress.progress(cacheName, percent, 100);
            }
        }
    }


    // ----------- 以下 ------ 整书包/音频/fea/fead 下载。 文件校验

    /***
     * 只下载音频，完成后保存版本信息
     * @param entity
     * @param cacheName
     */
    public void beginDownloadCartoonAudio(CartoonBookEntity entity, String cacheName) {
        // Walks the pages from 0 in audio-only mode. After the last page the version is saved and
        // no feature files are fetched. The folder is named after the entity title.
        downloadCartoon(entity, 0, true);
    }

    /**
     * 下载音频
     *
     * @param entity         书实体
     * @param startIndex        index
     * @param isOnlyDownAudio isOnlyDownAudio
     */
    private void downloadCartoon(CartoonBookEntity entity, int startIndex, boolean isOnlyDownAudio) {
        // Recursive walk over the pages, one asynchronous download at a time. Each step skips the
        // page (no audio, or the file is already present under either root) or downloads it, then
        // calls itself with the next index. At the end, audio-only mode saves the version, and the
        // other mode continues into the feature files. A book with no page info stops here and
        // saves nothing.
        if (entity.getPageInfo() == null || entity.getPageInfo().size() == 0) {
            logDebug("the book 's pageinfo is null:" + entity.getTitle());
            return;
        }
        final String cacheName = entity.getTitle();
        logDebug("start down load cartoon .." + entity.getPageInfo());
        final int finalIndex = startIndex;
        // An empty audio URL marks a silent page.
        String audioPath = entity.getPageInfo().get(finalIndex).getAudio();
        if (TextUtils.isEmpty(audioPath)) {
            // A silent page that is not the last moves on to the next index. A silent last page
            // finishes the walk, but only audio-only mode reports 100% here.
            if (finalIndex < entity.getPageInfo().size() - 1) {
                logDebug("the book 's page is no audio:" + cacheName + "," + finalIndex);
                downloadCartoon(entity, finalIndex + 1, isOnlyDownAudio);
            } else {//如果最后一页是无声页，就下载fea信息
                logDebug("index is no last page audio..." + "isFirstDownloadFea:" + isOnlyDownAudio);
                if (isOnlyDownAudio) {
                    saveLocalCartoonVersion(entity.getVersion(), cacheName, entity.getEtcbUrl());
                    updateCartoonProgress(100, 100, cacheName, 0, finalIndex, entity.getPageInfo().size());
                } else {
                    downCartoonFeatureFile(entity, false, false);
                }
            }

            return;
        }
        /*先检查外存和内存中是否已有此音频，已有则跳到下一页*/
        String filePath = "";

        // The file name comes from the audio URL, so an audio file already stored under either
        // root is reused instead of fetched again.
        String externalAudioPath = CartoonBookManager.getBookDirs(cacheName).get(0) + "/" + CartoonBookEntity.getFileNameFromURL(entity.getPageInfo().get(finalIndex).getAudio());
        String innerAudioPath = "";
        if (CartoonBookManager.getBookDirs(cacheName).size() > 1) {
            innerAudioPath = CartoonBookManager.getBookDirs(cacheName).get(1) + "/" + CartoonBookEntity.getFileNameFromURL(entity.getPageInfo().get(finalIndex).getAudio());
        }
        if (FileUtils.exists(externalAudioPath)) {//根路径下外存存在这个音频
            filePath = externalAudioPath;
        } else {
            if (FileUtils.exists(innerAudioPath)) {/*如果内存存在*/
                filePath = innerAudioPath;
            }
        }

        if (!TextUtils.isEmpty(filePath)) {
            logDebug(filePath + " has in local ..." + finalIndex);
            // For single-audio books, the first page that has audio ends the walk. Otherwise the
            // walk continues until the last index.
            if (!entity.isSingleAudio() && finalIndex + 1 < entity.getPageInfo().size()) {
                logDebug("begin download " + cacheName + " index:" + (finalIndex + 1) + ";url:" + (entity.getPageInfo().get(finalIndex + 1) != null ? entity.getPageInfo().get(finalIndex + 1).getAudio() : "no audio..."));
                downloadCartoon(entity, finalIndex + 1, isOnlyDownAudio);
            } else {
                // Finishes by saving the version or moving on to the feature files, and in both
                // cases reports 100%.
                if (entity.isSingleAudio() || finalIndex == entity.getPageInfo().size() - 1) {
                    if (isOnlyDownAudio) {
                        saveLocalCartoonVersion(entity.getVersion(), cacheName, entity.getEtcbUrl());
                    } else {
                        downCartoonFeatureFile(entity, false, false);
                    }

                    logDebug("begin download " + cacheName + " fea files...isFirstDownloadFea:" + isOnlyDownAudio);
                    updateCartoonProgress(100, 100, cacheName, 0, finalIndex, entity.getPageInfo().size());
                }
            }
            return;
        }

        // Downloads into the book folder, and on success renames the result to the file name taken
        // from the URL, so the existence check above finds it on later passes.
        downloadCartoon(entity.getPageInfo().get(finalIndex).getAudio(), cacheName, new SdkCore.TaskCallback<File>() {

            @Override
            public void taskOk(String url, File result) {

                File dstFile = new File(result.getParent() + "/" + CartoonBookEntity.getFileNameFromURL(entity.getPageInfo().get(finalIndex).getAudio()));
                result.renameTo(dstFile);
                logDebug(dstFile.getAbsolutePath() + " has download suc..." + finalIndex);
                //单独播文案的时候，只判断播音频 和 fea
                if (!entity.isSingleAudio() && finalIndex + 1 < entity.getPageInfo().size()) {
                    logDebug("begin download " + cacheName + " index:" + (finalIndex + 1) + ";url:" + (entity.getPageInfo().get(finalIndex + 1) != null ? entity.getPageInfo().get(finalIndex + 1).getAudio() : "no audio..."));
                    downloadCartoon(entity, finalIndex + 1, isOnlyDownAudio);
                } else {
                    if (entity.isSingleAudio() || finalIndex == entity.getPageInfo().size() - 1) {
                        if (isOnlyDownAudio) {
                            saveLocalCartoonVersion(entity.getVersion(), cacheName, entity.getEtcbUrl());
                            updateCartoonProgress(100, 100, cacheName, 0, finalIndex, entity.getPageInfo().size());
                        } else {
                            downCartoonFeatureFile(entity, false, false);
                        }

                        logDebug("begin download " + cacheName + " fea files...isFirstDownloadFea:" + isOnlyDownAudio);

                    }
                }
            }

            @Override
            public void taskFail(String url, int errCode, Object err) {
                logDebug("download audio fail,index:" + finalIndex + "!!!book:" + cacheName + "  httpStatus:" + errCode + ";msg:" + err + ";url:" + entity.getPageInfo().get(finalIndex).getAudio());
                // Retries the same page in the same mode right away, and keeps retrying for as
                // long as the download keeps failing.
                downloadCartoon(entity, finalIndex, isOnlyDownAudio);
            }

        }, new SdkCore.DownloadProgressListener() {
            @Override
            public void progress(String url, int percent, int total) {
                // 音频下载进度回调
                updateCartoonProgress(percent, 100,
                        cacheName, 0, finalIndex, entity.getPageInfo().size());
            }
        });
    }

    /**
     * 下载前检查并清理绘本目录
     */
    private void checkDownloadCartoonCount() {
        // Touches the cover directory, version.evb and the stats cache directory, then trims the
        // first root with FREESPACE and 20. This runs before every versioned book download.
        String externalPath = CartoonBookManager.getBookRootDirs().get(0) + File.separator;
        FileUtils.touch(new File(DIYFmDbManager.BASEFILEPATHFENGMIAN));
        FileUtils.touch(new File(DIYFmDbManager.BASEFILEPATHEVEROBO + "version.evb"));
        FileUtils.touch(new File(DIYFmDbManager.BASEFILEPATHEVEROBO + "cartoonDataCacheDir"));

        FileUtils.trimToLimit(externalPath, FREESPACE, 20);
    }

    /**
     * 下载绘本fea 和 数据
     */
    private void downCartoonFeatureFile(final CartoonBookEntity entity, final boolean isOnlyDownAudio, final boolean isDownCard) {
        // Downloads the book's .fea with a timestamp query added, so requests made in different
        // seconds use different URLs. The file is renamed to <book>.fea and the chain moves on to
        // the mapping file. With no mapping URL, or no feature URL at all, the chain stops and no
        // version is saved. A failure retries the same call at once.
        if (!TextUtils.isEmpty(entity.getFeature_file_path())){
            final String bookName = entity.getTitle();
            downloadCartoon(entity.getFeature_file_path()+
                            "?"+ DateUtils.formatMillisWithPattern(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss"),
                    bookName, new SdkCore.TaskCallback<File>() {
                        @Override
                        public void taskOk(String url, File result) {
                            Log.d(TAG, "taskOk: fea" + result.getName());
                            File dstFile = new File(result.getParent() + "/" + bookName +".fea");
                            boolean unZipOk = result.renameTo(dstFile);
                            logDebug(dstFile.getAbsolutePath() + " has download suc..." + unZipOk, entity.getVersion() == VersionFile.VERSION_MAKER);
                            CartoonBookManager.hasFeatureFiles(bookName);
                            if (!TextUtils.isEmpty(entity.getFeature_mapping_path())) {
                                downloadFeaMappingFile(entity, isOnlyDownAudio, isDownCard);
                            } else {
                                logDebug("fea mapping is null....download end...", entity.getVersion() == VersionFile.VERSION_MAKER);
                            }
                        }

                        @Override
                        public void taskFail(String url, int errCode, Object err) {
                            Log.d(TAG, "taskFail: " + url);
                            logDebug("download fail:" + url + ",httpStatus:" + errCode + ";msg:" + err, entity.getVersion() == VersionFile.VERSION_MAKER);
                            downCartoonFeatureFile(entity, isOnlyDownAudio, isDownCard);
                        }
                    }, new SdkCore.DownloadProgressListener() {
                        @Override
                        public void progress(String cacheName, int percent, int total) {
                            // fea 下载进度回调
                            int audioSum = entity.getPageInfo() == null ? 1 : entity.getPageInfo().size();
                            updateCartoonProgress(
                                    percent, 100,bookName,
                                    1, 0, audioSum);

                            if (isDownCard) {
                                // 首页拍照时 fea 进度只回调到 99
                                if (percent < 99) {
                                    updateDownCardProgress(percent, bookName);
                                }
                            }
                        }
                    });
        } else {
            Log.e(TAG, "this book has no fea file ... entity:" + entity);
            logDebug("this book has no fea file ... etcbURL:" + entity.getEtcbUrl() + ";entity:" + entity, entity.getVersion() == VersionFile.VERSION_MAKER);
        }
    }

    /**
     * Downloads the .fead with the same timestamp query and renames it to <book>.fead. For
     * maker-version entities it then pushes the book into the cover database with a forced update.
     * Finally it either starts the audio walk, which saves the version when it ends, or saves the
     * version right away.
     */
    private void downloadFeaMappingFile(final CartoonBookEntity entity, final boolean isOnlyDownAudio, final boolean isDownCard) {
        if (entity == null) {
            return;
        }
        final String bookName = entity.getTitle();
        downloadCartoon((entity.getFeature_mapping_path()+
                        "?"+ DateUtils.formatMillisWithPattern(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss")),
                bookName, new SdkCore.TaskCallback<File>() {
                    @Override
                    public void taskOk(String url, File result) {
                        Log.d(TAG, "taskOk: fead" + result.getName());
                        CartoonBookManager.hasFeatureFiles(result.getName());
                        String parentPath = result.getParent();
                        File file = new File(parentPath+"/"+bookName + ".fead");
                        result.renameTo(file);
                        // synchronizedMakerSingle now finds both feature files on disk and goes
                        // straight to addFeaToFMLocal, so no second download starts.
                        if (entity.getVersion() == VersionFile.VERSION_MAKER) {
                            Log.e(TAG, "entity.getVersion() == VersionFile.VERSION_MAKER" + (entity.getVersion() == VersionFile.VERSION_MAKER));
                            synchronizedMakerSingle(bookName, entity.getEtcbUrl(), entity.getVersion(), true);//同步到fm
                        }
                        if (isOnlyDownAudio) {
                            downloadCartoon(entity, 0, isOnlyDownAudio);
                        } else {
                            if (isDownCard) {
                                updateDownCardProgress(100, entity.getTitle());
                            }
                            saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                        }
                    }

                    @Override
                    public void taskFail(String url, int errCode, Object err) {
                        logDebug("download fail:" + url + ",httpStatus:" + errCode + ";msg:" + err);
                        // Retries the mapping download at once, with the same flags.
                        downloadFeaMappingFile(entity, isOnlyDownAudio, isDownCard);
                    }
                });
    }

    /**
     * Looks for <cacheName>.fea in the book's first directory. The second directory is searched
     * only when the first directory does not exist, so an existing first directory without the
     * file returns null.
     */
    public static String getFeatureFilePath(String cacheName) {
        File file = new File(CartoonBookManager.getBookDirs(cacheName).get(0));
        //如果根目录存在
        if (file.exists()) {
            String[] list = file.list();
            for (String book : list) {
                if (TextUtils.equals(book, cacheName + ".fea")) {
                    return file.getAbsolutePath() + File.separator + book;
                }
            }
        } else {
            if (CartoonBookManager.getBookDirs(cacheName).size() > 1) {
                file = new File(CartoonBookManager.getBookDirs(cacheName).get(1));
                String[] list = file.list();
                if (list != null) {
                    for (String book : list) {
                        if (TextUtils.equals(book, cacheName + ".fea")) {
                            return file.getAbsolutePath() + File.separator + book;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup rules as getFeatureFilePath, applied to the .fead mapping file.
     */
    public static String getFeatureMappingFilePath(String cacheName) {
        File file = new File(CartoonBookManager.getBookDirs(cacheName).get(0));
        //如果根目录存在
        if (file.exists()) {
            String[] list = file.list();
            for (String book : list) {
                if (TextUtils.equals(book, cacheName + ".fead")) {
                    return file.getAbsolutePath() + File.separator + book;
                }
            }
        } else {
            if (CartoonBookManager.getBookDirs(cacheName).size() > 1) {
                file = new File(CartoonBookManager.getBookDirs(cacheName).get(1));
                String[] list = file.list();
                if (list != null) {
                    for (String book : list) {
                        if (TextUtils.equals(book, cacheName + ".fead")) {
                            return file.getAbsolutePath() + File.separator + book;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Target path of the downloaded description: <parent>/<cacheName>.etcb, checked by nothing
     * else in this class.
     */
    public static String getCartoonJsonPath(String parent, String cacheName) {
        return parent + File.separator + cacheName + ".etcb";
    }


    public void downloadStop(String url) {
        SdkCore.newDataTask().url(url).stop().execute();
    }



    /**
     * 书籍阅读情况统计上送
     *
     * @param bookname 绘本名称
     * @param bookid 绘本id
     * @param opentime  阅读次数
     * @param starttime 开始阅读的时间戳  毫秒
     * @param readpage 阅读的页
     * @param closetime
     * @param callback
     */
    public void bookUploadReadData(String bookname, int bookid, int opentime, Long starttime,
                                   int readpage, Integer closetime, SdkCore.TaskCallback callback) {
        // Builds the reading-stat action: duration in seconds since starttime, plus per-page
        // detail and the page total from LogManager. The action is sent, or cached when offline or
        // when the request fails. When the network is up, earlier cached records are replayed
        // afterwards.
        BookUploadReadAction ura = new BookUploadReadAction();
        ura.bookid = bookid;
        ura.name = bookname;
        ura.readtimes = opentime;// 阅读次数
        ura.readtime = starttime;//阅读的时间戳
        ura.readpage = readpage;//阅读的页
        // The millisecond difference is cast to int before dividing, and the division truncates.
        // Example: a session that started 90 500 ms ago is recorded as 90.
        ura.readduration = (int) (System.currentTimeMillis() - starttime) / 1000;//单位秒 当前时间 - 阅读的时间
        ura.readdetail = LogManager.getInstance().getReadDetail(bookname);// 读书的详情
        ura.totalPage = LogManager.getInstance().getTotalPageCount(bookname);// 总页数
        setBaseInfo(ura);

        DownloadLogger.logEmpty("bookUploadReadData: ... action:" + ura);

        SystemLogger.logSystem("书籍上传时间：" + MessageUtils.formatDuration(System.currentTimeMillis()) + "；book:" + bookname);

        checkBookMatchAllMyBook(ura);

        // Cached records are replayed only while the network is available. When offline, the new
        // record has already gone to the cache above.
        if (NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {
            loadDataCache();
        }

    }

    /**
     * Loads each cached file right away and schedules its resend through postDelayed, one second
     * apart (0 s, 1 s, 2 s …). Each task resends its record, then deletes the file. A record that
     * fails again is saved under a new file name, so deleting the old one leaves one copy. Files
     * that cannot be read are deleted at once.
     */
    public void loadDataCache() {
        File cacheDirectory = new File(CARTOON_DATACACHEDIR);
        if (cacheDirectory.list() == null) {
            Log.e(TAG, "loadDataCache ... list is null ... ");
            return;
        }

        String[] datas = cacheDirectory.list();
        int id = 0;
        for (String filePath : datas) {
            final File cache = new File(cacheDirectory.getAbsolutePath() + File.separator + filePath);
            // The listing can go stale before the loop reaches an entry, so missing files are
            // skipped.
            if (!cache.exists()) {
                Log.e(TAG, "cache file is wrong ...name:" + cache.getAbsolutePath());
                continue;
            }
            try {
                final BookUploadReadAction cacheData = (BookUploadReadAction) IoUtils.loadObject(cache);
                SdkCore.getSettings().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: send cache " + cache.getAbsolutePath());
                        checkBookMatchAllMyBook(cacheData);
                        cache.delete();
                    }
                }, id++ * 1000);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "loadDataCache: " + e.getMessage());
                Log.e(TAG, "loadDataCache: " + cacheDirectory.getAbsolutePath());
                if (cache.exists()) cache.delete();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                if (cache.exists()) cache.delete();
            }
        }

    }

    /**
     * 上传阅读数据
     *
     * @param ura
     */
    private void checkBookMatchAllMyBook(BookUploadReadAction ura) {
        // Forwards straight to sendBookUploadReadData. New records and replayed records both take
        // this path.
        sendBookUploadReadData(ura);
    }


    /**
     * 网络不可用或上传失败时把数据缓存到本地
     *
     * @param ura
     */
    private void sendBookUploadReadData(final BookUploadReadAction ura) {
        // When offline, the record is written to the cache without making a request. When online,
        // it is posted and cached only if the task fails, and success needs no handling.
        Request req = getRequest();
        if (!NetworkUtils.getInstance().isNetworkAvailable(SdkCore.getSettings().getContext())) {
            saveDataCache(ura);
            return;
        }
        req.setAction(ApiAction.UPLOAD_READ_DATA.getAction(), ura);
        SdkCore.newDataTask().apiRequest().url(ApiAction.UPLOAD_READ_DATA.getUrl())
                .request(req).resultType(getSimpleType()).parseJson().callback(new SdkCore.TaskCallback() {
            @Override
            public void taskOk(String url, Object result) {
            }

            @Override
            public void taskFail(String url, int errCode, Object err) {
                Log.d(TAG, "taskFail: save cache");
                saveDataCache(ura);
            }
        }).execute();
    }

    /**
     * Each record is serialized through IoUtils into its own file, named after the current time in
     * milliseconds. An IO error is only printed.
     */
    private void saveDataCache(BookUploadReadAction ura) {
        try {
            IoUtils.saveObject(ura, new File(CARTOON_DATACACHEDIR + File.separator + System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries by book name through the QUERY_BOOKSBYNAMES endpoint with encryption on, and
     * delivers Response<ImageFengmianInfo> to callback.
     */
    public void actionFindFengmianImage(String book, SdkCore.TaskCallback callback) {
        Request req = getRequest();
        ImageFengmianInfoAction ifia = new ImageFengmianInfoAction();
        ifia.name = book;
        ifia.encrypt = true;
        setBaseInfo(ifia);
        Type type = new TypeToken<com.lannezo.robot.app.appbean.base.Response<ImageFengmianInfo>>() {
        }.getType();
        req.setAction(ApiAction.QUERY_BOOKSBYNAMES.getAction(), ifia);
        SdkCore.newDataTask().apiRequest().url(ApiAction.QUERY_BOOKSBYNAMES.getUrl())
                .request(req).resultType(type).parseJson().callback(callback).execute();
    }

    /**
     * 获取绘本和录音信息
     *
     * @param name     绘本名称
     * @param callback 回调
     * @param noEncrypt 为 true 时不加密
     */
    public void actionFindRealCartoon(String name, SdkCore.TaskCallback callback, int retry, boolean noEncrypt) {
        // Defaults needcheck to true, which is sent as the match flag.
        actionFindRealCartoon(name, true, callback, retry, noEncrypt);
    }
    /**
     * noEncrypt true turns encryption off, and needcheck is sent as match. Unlike the other
     * requests here, this one runs through executeWithRetry(retry); synchronizedLocalBookList
     * passes -1.
     */
    public void actionFindRealCartoon(String name,boolean needcheck, SdkCore.TaskCallback callback, int retry, boolean noEncrypt) {
        Request req = getRequest();
        BookQueryAction bqa = new BookQueryAction();
        bqa.name = name;
        bqa.match = needcheck;
        if(noEncrypt){
            bqa.encrypt = false;
        }else {
            bqa.encrypt = true;
        }
        bqa.feaversion = "3.2";
        setBaseInfo(bqa);
        Type type = new TypeToken<com.lannezo.robot.app.appbean.base.Response<BookQueryResult>>() {
        }.getType();
        req.setAction(ApiAction.QUERY.getAction(), bqa);
        SdkCore.newDataTask().apiRequest().url(ApiAction.QUERY.getUrl())
                .request(req).resultType(type).parseJson().callback(callback).executeWithRetry(retry);
    }


    /**
     * Every action built in this class gets its ids filled here before the request is sent.
     */
    private void setBaseInfo(BaseActionData data) {
        data.initAllId();
    }


    /**
     * Static, so the handler is shared by all callers. It must be set before any cover-database
     * add or remove can succeed.
     */
    public static void regFeaHandleTask(DIYFmDbManager.FeaHandleListioner feaHandleTask) {
        CartoonManager.feaHandler = feaHandleTask;
    }

    /**
     * maker制作的绘本
     * <p>
     * 在子线程中处理
     */
    public void synchronizedMakerFengmianFeaFile() {
        // Runs on the download executor, so the cover file edits happen off the caller's thread.
        // Any exception is caught and written to the book log.
        SdkCore.getDownloadTasks().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronizedMakerFengmianFeaFileInner();
                } catch (Exception e) {
                    e.printStackTrace();
                    logDiy("!!!synchronizedMakerFengmianFeaFile ... error ..." + e);
                }
            }
        });
    }

    /**
     * Walks the maker entries in the version file (getUnLinkdIndex). Books missing from the online
     * maker index are removed from the cover database, and on success their version entries are
     * dropped. The remaining books are synced again, forced when the online URL differs. Both
     * cover files must exist.
     */
    private void synchronizedMakerFengmianFeaFileInner() {
        if (!FileUtils.exists(FENGMIAN_FEA) || !FileUtils.exists(FENGMIAN_FEAD)) {
            logDiy("no fengmian db exist ... will return from synchronizedMakerFengmianFeaFile ...");
            return;
        }
        // Calls through the singleton, which is this same object.
        VersionFile versionFile = CartoonManager.getInstance().getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        Set<VersionFile.VersionInfo> makerUnLinks = versionFile.getUnLinkdIndex();
        if (makerUnLinks == null || makerUnLinks.size() <= 0) {
            logDiy("version file has no maker book ... ");
            return;
        }
        for (VersionFile.VersionInfo info : makerUnLinks) {
            if (info == null) continue;
            // With a null online index, isNeedDel answers true for every entry, so running this
            // before putMakerOnlineList marks every maker book for removal.
            boolean isNeedDel = isNeedDel(info.getBook());
            if (isNeedDel) {
                logDiy("will del diy book:" + info.getBook());
                boolean result = removeFeaFromFMLocal(info.getBook());
                logDiy("del fmdb " + (result ? "ok" : "fail") + " ... diy book:" + info.getBook());
                if (result) {
                    removeBookFromVersion(info.getBook());
                    logDiy("del version ok ... diy book:" + info.getBook());
                }
            } else {
                boolean isNeedUpdate = isNeedUpdateForMaker(info);
                logDiy("will sync forceUpdate:" + isNeedUpdate + " diy book:" + info.getBook());
                Log.e(TAG, "自制成功同步开始");
                synchronizedMakerSingle(info.getBook(), info.getUrl(), info.getVersion(), isNeedUpdate);//同步到fm
                logDiy("sync diy book ok ..." + info.getBook());
            }
        }
    }

    /**
     * 判断版本文件中的maker book是否已经删除
     *
     * @param bookName
     * @return
     */
    private boolean isNeedDel(String bookName) {

        // An index that was never built counts as deleted. Otherwise a book counts as deleted when
        // its name is absent from the latest online list.
        if (makerOnlineIndex == null) {
            logDiy("isNeedDel makerOnlineIndex is null ... ");
            return true;
        }
        MyBookResult.Book onlineInfo = makerOnlineIndex.get(bookName);
        return onlineInfo == null;
    }

    /**
     * 判断maker的书是否进行更新
     *
     * @param info
     * @return
     */
    private boolean isNeedUpdateForMaker(VersionFile.VersionInfo info) {
        // An update is forced whenever the index, the version entry, the online entry or its URL
        // is missing. Otherwise it happens only when the online URL differs from the URL saved for
        // the book in the version file.
        if (makerOnlineIndex == null || info == null) {
            logDiy("makerOnlineIndex or info ...." + "info:" + info + ";makerOnlineIndex:"
                    + makerOnlineIndex);
            return true;
        }

        MyBookResult.Book onlineInfo = makerOnlineIndex.get(info.getBook());
        if (onlineInfo == null || TextUtils.isEmpty(onlineInfo.url)) {
            logDiy("bookInfo is null ...." + "book:" + info.getBook());
            return true;
        }

        logDiy("isNeedUpdateForMaker ... info :" + info + ";onlineInfo:" + onlineInfo);
        return !onlineInfo.url.equals(info.getUrl());
    }


    /**
     * 删除fm的本地书籍
     * <p>
     * 同时删除本地书籍文件夹以及文件
     *
     * @param bookName
     * @return
     */
    private boolean removeFeaFromFMLocal(String bookName) {
        if (!FileUtils.exists(FENGMIAN_FEAD) || !FileUtils.exists(FENGMIAN_FEA)) {
            logDiy("封面库不存在...");
            return false;
        }

        // Reloads the cover mapping when none is cached or when the cached one was loaded for a
        // different cover version. pageNo holds that version.
        if (indexFMSearch == null || indexFMSearch.pageNo != CartoonManager.getInstance().getFengmianDBVersion()) {
            indexFMSearch = new MappingIndex();
            boolean loadMapOK = indexFMSearch.loadMapping(FENGMIAN_FEAD);
            // A mapping that fails to load returns false, so the caller keeps the version entry
            // and the removal is tried again at the next sync.
            if (!loadMapOK) {
                logDiy("fm fead init error ... will del ....");
                return loadMapOK;
            }
            indexFMSearch.pageNo = CartoonManager.getInstance().getFengmianDBVersion();//用于判断是否已经更新失败
            logDiy("fm init and get version:" + indexFMSearch.pageNo);

        }
        try {
            if (indexFMSearch.containsPage(bookName)) {
            } else {
                // A book that is not in the mapping counts as already removed, and returning true
                // lets the caller drop its version entry.
                logDiy("fmdb has no book name:" + bookName);
                return true;
            }
            if (feaHandler == null) {
                logDiy("feaHandler is null ...");
                return false;
            }
            int index = indexFMSearch.indexOfPage(bookName);
            boolean removeOK = false;
            // The .fea entry is removed first. Only a positive result lets the mapping page and
            // the local book folder be removed, so a page index in the mapping keeps matching a
            // position in the .fea.
            long rid = feaHandler.removeFeaFromFile(FENGMIAN_FEA, index, bookName);

            if (rid > 0) {
                removeOK = indexFMSearch.removePage(index);
                if (removeOK) {
                    //删除本地书籍文件夹
                    logDiy("del local book dir ..." + bookName);
                    CartoonBookManager.deleteBook(bookName);
                }
            }

            logDiy("del old fea from fmdb ..." + "r:" + removeOK + ";old index:" + index + ";rid:"
                    + rid);
            return removeOK;
        } catch (Exception e) {
            e.printStackTrace();
            logDiy("add book fea fail ... ..." + "err:" + e);
            return false;
        }
    }

    /**
     * 添加maker book 到fmdb
     */
    private void addFeaToFMLocal(String bookName, boolean isNeedUpdate) {
        // Appends a maker book's features to the cover .fea and its name to the cover mapping. The
        // book's own .fead supplies the feature id. handleFeaFile returns the new entry count,
        // which must equal the mapping page count plus one. Both the book's feature files and the
        // cover .fead must exist.
        if (!CartoonBookManager.hasFeatureFiles(bookName)) {
            logDiy("addFeaToFMLocal ... book has no fea ..." + bookName);
            return;
        }

        if (!FileUtils.exists(FENGMIAN_FEAD)) {
            logDiy("封面库不存在...");
            return;
        }

        // As in removeFeaFromFMLocal, the cached mapping is reused only when it was loaded for the
        // current cover version.
        if (indexFMSearch == null || indexFMSearch.pageNo != CartoonManager.getInstance().getFengmianDBVersion()) {//版本不一致则重新加载
            indexFMSearch = new MappingIndex();
            if (!indexFMSearch.loadMapping(FENGMIAN_FEAD)) {
                logDiy("fengmian fead init fail ... fm.fead will del ...");
                return;
            }
            indexFMSearch.pageNo = CartoonManager.getInstance().getFengmianDBVersion();
        }
        try {
            // A book already present is skipped unless an update is forced. When forced, its old
            // entry is removed from both files here and added again below.
            if (indexFMSearch.containsPage(bookName)) {
                if (!isNeedUpdate) {
                    logDiy("diy book fea has add fm ... ..." + "book:" + bookName);
                    return;
                }
                if (feaHandler != null) {//删除之前添加的fm fea
                    int index = indexFMSearch.indexOfPage(bookName);
                    long rid = feaHandler.removeFeaFromFile(FENGMIAN_FEA, index, bookName);
                    logDiy("del old fea from fmdb ..." + "r:" + indexFMSearch.removePage(index)
                            + ";old index:" + index + " dbsize:" + rid);
                }
            }

            logDiy("fm db has no this book... will add fea to fm ..." + "book:" + bookName);

            int feaId = 0;
            // These paths point at the book's own downloaded feature files.
            String feaPath = PageIndexManager.getInstance().getFeaturePath(bookName);
            String feaMapPath = PageIndexManager.getInstance().getFeaMappingPath(bookName);
            if (feaHandler != null) {

                fea2FMSearch = new MappingIndex();
                if (!fea2FMSearch.loadMapping(feaMapPath)) {
                    logDiy("diy book  fead init fail ... fead will del..." + feaMapPath);
                    return;
                }

                // The feature id is read from the book's own mapping and passed on to
                // handleFeaFile.
                feaId = fea2FMSearch.findFmId();
                logDiy("find fea index :" + feaId);
                long r = feaHandler.handleFeaFile(feaPath, FENGMIAN_FEA, feaId);
                long feadcount = indexFMSearch.getPageCount();
                boolean sizeOk = false;
                // Example: the mapping has 120 pages, so r must be 121. If r is 123, indices 122,
                // 121 and 120 are removed, each call expected to return that same number, and the
                // book is not added.
                if (r > 0) {
                    sizeOk = (r == feadcount + 1);
                    if (!sizeOk) {
                        logDiy("add book fea fail ... size not right ..." + "feaSize:" + r + ";feadSize:"
                                + feadcount);
                        long diff = r - feadcount;//清除添加出错的bookfea 防止添加其他的时候导致的大小不一样
                        if (diff > 0) {
                            for (long i = 1; i <= diff; i++) {
                                if (feaHandler.removeFeaFromFile(FENGMIAN_FEA, (int) r - ((int) i), null) != r - i) {
                                    logDiy("add fail ,then remove more fea fail ... i:" + i);
                                    return;
                                }
                            }
                        } else {
                            // When the .fea has no more entries than the mapping, the cover
                            // version is reset to -1. That is below any non-negative online
                            // version, so the next synchronizedFea installs the library again.
                            getInstance().resetFengmianVersion();
                            logDiy("fm fea size is less ... will reset fengmian version ... ");
                        }
                        return;
                    }
                } else {
                    logDiy("add book fea fail..." + "r:" + r + " ...feaIndex:" + feaId + " ...book:"
                            + bookName);
                    return;
                }
                // The mapping page is added only after the .fea count checks out, which keeps page
                // positions equal to feature positions.
                indexFMSearch.addPage(bookName);
                logDiy("add book fea ok ...r:" + r + " ...feaIndex:" + feaId + " ...book:" + bookName);
                if (feaHandler != null) {
                    feaHandler.syncDIYOK(bookName);
                }

            } else {
                logDiy("feaHandler is null ... ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            logDiy("add book fea fail ... ..." + "err:" + e);
        }
    }


    /**
     * 同步一个 maker book
     * <p>
     * 下载音频，fea，添加到fmdb
     *
     * @param bookName
     */
    public void synchronizedMakerSingle(String bookName, String url, int version,
                                        boolean isNeedUpdate) {
        // With both feature files on disk, the book is added to the cover database (replaced when
        // isNeedUpdate) and its version is saved, keeping the stored URL. Otherwise a maker sync
        // starts from the description URL. When the entity's version is VERSION_MAKER,
        // downloadFeaMappingFile calls back here once the features are downloaded.
        if (CartoonBookManager.hasFeatureFiles(bookName)) {//先判断fea文件是否存在
            logDiy("fea exist ... will add fea to fm ... " + bookName + "... " + "forceUpdate:"
                    + isNeedUpdate);
            addFeaToFMLocal(bookName, isNeedUpdate);
            saveLocalCartoonVersion(version, bookName);
        } else {
            logDiy("fea not exist ... will sync book res and fea ... " + bookName);
            syncCartoonDownload(bookName, url, CartoonMode.useMaker, version, null);
        }
    }


    /**
     * Compares the online cover version with the local one, and only when the online version is
     * newer downloads .fea and then .fead to fm_new.* before moving them into place. The refresh
     * listener first hears whether an update starts.
     */
    public void synchronizedFea(final String feaUrl, final String feadUrl, final String feaMd5,
                                final String feadMd5,
                                final int version) {
        final File fea = new File(DIYFmDbManager.BASEFILEPATHFENGMIAN + "/fm_new.fea");
        final File fead = new File(DIYFmDbManager.BASEFILEPATHFENGMIAN + "/fm_new.fead");
        // Returns 0 when either live cover file is missing and 1 when the version file cannot be
        // read, so a missing library updates for any online version above 0.
        int localVersion = getLocalCartoonVersion(FENGMIAN_BOOK_NAME);
        FmVersionOnline = version;
        //线上版本较新时才更新
        if (version > localVersion) {
            if (SystemManager.getInstance().fmRefreshListen != null) {
                SystemManager.getInstance().fmRefreshListen.receive(FmVersionOnline,true);
            }
            logDebug("now fea lib is old ..." + "version:" + version + ";local version:" + localVersion);
            downloadFeatureFile(new String[]{feaUrl, feadUrl}, FENGMIAN_BOOK_NAME, new File[]{fea, fead}, new String[]{feaMd5, feadMd5}, 0, version, 0);
        } else {
            if (SystemManager.getInstance().fmRefreshListen != null) {
                SystemManager.getInstance().fmRefreshListen.receive(FmVersionOnline,false);
            }
            logDebug("now fea lib is new ..." + "version:" + version + ";local version:" + localVersion);
        }
    }

    /**
     * Downloads fea[feadFile] (index 0 is .fea, index 1 is .fead) and renames it to
     * feaFile[feadFile]. A verified .fea moves on to index 1 with a fresh error count, and a
     * verified .fead triggers the install. A checksum failure deletes the file, and both it and a
     * download failure retry the same index. Both stop once the error count reaches 5.
     */
    private void downloadFeatureFile(final String[] fea, final String bookName, final File[] feaFile, final String[] md5, final int feadFile, final int version, final int errorCount) {

        logDebug("will download fea files :" + fea);
        getInstance(SdkCore.getSettings().getContext()).downloadCartoon(fea[feadFile], bookName, new SdkCore.TaskCallback<File>() {
            @Override
            public void taskOk(String url, File result) {
                boolean renamed = result.renameTo(feaFile[feadFile]);
                Log.d(TAG, "src exit .." + result.exists() + "obj isInvalid des exit " + feaFile[feadFile].exists() + " rename " + renamed);
                // A missing MD5 counts as a failed check, so a cover file without a checksum is
                // never installed.
                boolean check = !isNoMD5(md5[feadFile]) && Md5Utils.verifyMd5(feaFile[feadFile], md5[feadFile]);
                if (check) {
                    logDebug(feaFile[feadFile].getAbsolutePath() + " has download suc...");
                    logDebug("will next ... isFeadFile:" + feadFile);
                    if (feadFile == 1) {
                        logDebug("will rename fea & fead file ... ");
                        // Install step: the .fea is renamed onto the live path first, then the
                        // .fead.
                        boolean isFeaOk = feaFile[0].renameTo(new File(FENGMIAN_FEA));
                        boolean isFeadOk = false;
                        String dstPath = null;
                        if (entryFileCallBack != null) {
                            Log.d(TAG, "path" + feaFile[1].getAbsolutePath());
                            // With a callback registered, the converted mapping is written next to
                            // the download with an _1 suffix. When it is larger than 1000 bytes,
                            // the unconverted download is deleted.
                            dstPath = feaFile[1].getAbsolutePath() + "_1";
                            entryFileCallBack.entryFile(feaFile[1].getAbsolutePath(), dstPath);
                            if (new File(dstPath).exists() && new File(dstPath).length() > 1000) {
                                feaFile[1].delete();
                            }
                        }
                        // The converted copy is used if it is larger than 1000 bytes. Otherwise the
                        // original fead is moved as it is.
                        if (!TextUtils.isEmpty(dstPath)&&new File(dstPath).exists()&&new File(dstPath).length() > 1000) {
                            isFeadOk = new File(dstPath).renameTo(new File(FENGMIAN_FEAD));
                        } else {
                            isFeadOk = feaFile[1].renameTo(new File(FENGMIAN_FEAD));
                        }
                        logDebug("fea copy result ... isFeaOk:" + isFeaOk + ";isFeadOk:" + isFeadOk);
                        // When both renames succeed, the cached mapping is dropped so it reloads
                        // from the new file, the version and .fea URL are saved, and the maker
                        // books are synced into the new library.
                        if (isFeaOk && isFeadOk) {
                            indexFMSearch = null;
                            saveLocalCartoonVersion(version, bookName, fea[0]);
                            logDiy("will sync maker fengming fea ... ");
                            synchronizedMakerFengmianFeaFile();
                            if (SystemManager.getInstance().fmRefreshListen != null) {
                                SystemManager.getInstance().fmRefreshListen.ok();
                            }
                        } else {
                            logDebug("will retry download fea & fead files ..." + "newErrorCount:" + errorCount);
                            int newErrorCount = errorCount + 1;
                            if (SystemManager.getInstance().fmRefreshListen != null) {
                                SystemManager.getInstance().fmRefreshListen.error(-6, newErrorCount, false, "file no exists false");
                            }
                            // The retry resumes at .fead when .fea was already moved into place,
                            // and otherwise at .fea.
                            downloadFeatureFile(fea, bookName, feaFile, md5, isFeaOk == true ? 1 : 0, version, newErrorCount);
                        }
                    } else {
                        logDebug("will next to download fead file ... ");
                        // The .fea is verified, so .fead is fetched next with a fresh error count.
                        downloadFeatureFile(fea, bookName, feaFile, md5, 1, version, 0);
                    }
                } else {
                    int newErrorCount = errorCount + 1;
                    if (SystemManager.getInstance().fmRefreshListen != null) {
                        SystemManager.getInstance().fmRefreshListen.error(-5, newErrorCount, newErrorCount >= 5, " md5 false ");
                    }
                    logDebug("downloadFeatureFile checkFileMD5 is false ...." + "error count:" + newErrorCount);
                    // The rejected file is deleted so the retry downloads a fresh copy.
                    feaFile[feadFile].delete();
                    if (newErrorCount >= 5) {
                        logDebug("==========================>>>>fea error is more .... the fea url or md5 is error.....");
                        return;
                    }
                    downloadFeatureFile(fea, bookName, feaFile, md5, feadFile, version, newErrorCount);
                }
            }

            @Override
            public void taskFail(String url, int errCode, Object err) {
                logDebug("download fail ... will retry ... :" + url + ",httpStatus:" + errCode + ";msg:" + err + ";newErrorCount:" + errorCount);
                int newErrorCount = errorCount + 1;
                if (SystemManager.getInstance().fmRefreshListen != null) {
                    SystemManager.getInstance().fmRefreshListen.error(-4, newErrorCount, newErrorCount >= 5 , "file no exists false");
                }
                if (newErrorCount >= 5) {
                    logDebug("==========================>>>>taskFail ... fea error is more .... the fea url or md5 is error.....");
                    return;
                }
                downloadFeatureFile(fea, bookName, feaFile, md5, feadFile, version, newErrorCount);
            }
        }, new SdkCore.DownloadProgressListener() {
            @Override
            public void progress(String url, int percent, int contentLen) {
                //fea文件占总进度的98%，fead文件占总进度的2%
                int p = 0;
                // Example: .fead at 50% gives 50*0.02+98 = 99, and .fea at 99% gives 99*0.98 = 97.
                // Values of 98 and below for .fea pass through unchanged.
                if (feadFile == 1) {
                    p = (int) (percent >= 98 ? percent : percent * 0.02f + 98);
                } else {
                    p = (int) (percent <= 98 ? percent : percent * 0.98f);
                }
                if (p <= 0) {
                    p = 0;
                }
                if (p >= 100) {
                    p = 100;
                }
                if (SystemManager.getInstance().fmRefreshListen != null) {
                    SystemManager.getInstance().fmRefreshListen.progress(url, p, contentLen);
                }
            }
        });
    }


    /**
     * Returns true for a null or empty checksum and logs it. downloadFeatureFile treats that as a
     * failed check.
     */
    private boolean isNoMD5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            logDebug("here no md5 for check ....");
            return true;
        } else {
            return false;
        }
    }


    /**
     * 把封面库版本重置为 -1
     */
    public synchronized void resetFengmianVersion() {
        // Also sets localFMVersion to -1, so getFengmianDBVersion reads the version again and the
        // cached cover mapping no longer matches and gets reloaded.
        saveLocalCartoonVersion(-1, FENGMIAN_BOOK_NAME);
    }

    /**
     * Keeps the URL already saved for the book, or an empty string when there is none.
     */
    private synchronized void saveLocalCartoonVersion(int version, String cacheName) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        VersionFile.VersionInfo info = versionFile.getVersionInfo(cacheName);
        saveLocalCartoonVersion(version, cacheName, info != null ? info.getUrl() : "");
    }

    /**
     * Read-modify-write of the whole version file. The other writer, removeBookFromVersion, is
     * also synchronized on this instance, so their saves cannot interleave. The cover entry also
     * updates the cached localFMVersion.
     */
    private synchronized void saveLocalCartoonVersion(int version, String cacheName, String url) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        versionFile.addVersionInfo(cacheName, version, url);
        saveVerisonFile(versionFile);
        if (cacheName == FENGMIAN_BOOK_NAME) {
            this.localFMVersion = version;
        }
    }

    private synchronized void removeBookFromVersion(String cacheName) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        versionFile.delVersionInfo(cacheName);
        saveVerisonFile(versionFile);
    }

    /**
     * The in-memory index is cleared before the JSON is written, as it is after loading.
     */
    private void saveVerisonFile(VersionFile versionFile) {
        versionFile.clearIndex();
        JsonUtils2.saveJson(versionFile, new File(VersionFile.PATH));
    }

    /**
     * Creates an empty file when none exists, then parses it. Any load error deletes the file and
     * returns null. Callers then start from a new VersionFile, and their next save writes the file
     * again.
     */
    public VersionFile getVersionFile() {
        File file = new File(VersionFile.PATH);
        if (!file.exists()) {
            FileUtils.createParentDirectory(VersionFile.PATH);
            FileUtils.createFile(VersionFile.PATH);
        }
        try {
            VersionFile result = JsonUtils2.loadJson(file, VersionFile.class);
            if (result != null) {
                result.clearIndex();
            }
            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }

        }
        return null;
    }

    /**
     * Returns 1 when the version file cannot be loaded or reports not used, and 0 for the cover
     * library when either live cover file is missing. Otherwise it returns the stored version for
     * the name.
     */
    private synchronized int getLocalCartoonVersion(String cacheName) {
        VersionFile result = getVersionFile();
        if (result == null) {
            Log.e(TAG, "getLocalCartoonVersion ... versionFile is null ...");
            return 1;
        }
        if (FENGMIAN_BOOK_NAME.equals(cacheName)) {//如果是fengmian，需要判断一下fea和fead是否存在
            File feaFile = new File(FENGMIAN_FEA);
            File feadFile = new File(FENGMIAN_FEAD);
            boolean feaExist = feaFile.exists();
            boolean feadExist = feadFile.exists();
            if (!feaExist || !feadExist) {
                logDebug("getLocalCartoonVersion " + cacheName + " fail;fea file:" + feaExist + ";fead file:" + feadExist);
                return 0;
            }
        }
        return result.used() ? result.getVersionFromBook(cacheName) : 1;
    }

    /**
     * Caches the cover version. Values of 0 or below are read again on each call, so a missing
     * library (0) or a reset (-1) keeps being checked until a positive version is stored.
     */
    public int getFengmianDBVersion() {
        try {
            if (localFMVersion <= 0) {
                localFMVersion = getLocalCartoonVersion(FENGMIAN_BOOK_NAME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFMVersion;
    }


    /**
     * 同步本地书籍和网络书的最新版本
     * 先判断网络书是否有对应的书，如果有再判断 版本是否一致 决定是否删除需要删除
     */
    public void synchronizedLocalBookList(final List<VersionFile.VersionInfo> result, final boolean timing) {
        // For each online entry, a book that is not complete locally is fetched only when it is a
        // maker version. Complete books are compared, maker versions (VERSION_MAKER or -3) by URL
        // and the others by version number. An outdated book loses its first folder, and the cover
        // feature files at DIYFmDbManager's paths are deleted. No download starts for those books
        // here.
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        if (result != null && result.size() > 0) {
            for (final VersionFile.VersionInfo versionInfo : result) {
                if (TextUtils.isEmpty(versionInfo.getBook())) {
                    continue;
                }
                if (!CartoonBookManager.isBookComplete(versionInfo.getBook())) {
                    //远程服务上面的书在本地根本不存在，不需要删除
                    if (versionInfo.getVersion() == VersionFile.VERSION_MAKER) {
                        //下载单本book，
                        logDiy("this user maker book will download ... name:" + versionInfo.getBook() + ";version:" + versionInfo.getVersion());
                        if (TextUtils.isEmpty(versionInfo.getBook())) {
                            logDiy("the url or book is null ... book:" + versionInfo);
                            continue;
                        }
                        // Queries by name with retry -1 and encryption on. taskFail does nothing,
                        // whatever the error code.
                        CartoonManager.getTAInstance(SdkCore.getSettings().getContext()).actionFindRealCartoon(versionInfo.getBook(), new SdkCore.TaskCallback<com.lannezo.robot.app.appbean.base.Response<BookQueryResult>>() {
                            @Override
                            public void taskOk(String url, com.lannezo.robot.app.appbean.base.Response<BookQueryResult> response) {
                                if (!response.isSuccess()) return;
                                if (ScreenUtils.isEmpty(response.result.booklist)) {
                                    return;
                                }
                                // Only the first match is used. Its id, audio id and version are
                                // indexed by name in SystemManager before the checks below.
                                BookQueryResult.Book book = response.result.booklist.get(0);

                                SystemManager.getInstance().addBookIdIndex(book.name,
                                        new MyBookResult.BookInfo(book.id, null, book.name, book.audioid, book.version));
                                if (book != null) {
                                    // Requires both feature URLs, a description URL, and either
                                    // system audio or a user recording. The query result is
                                    // attached, so its fea and fead URLs override the ones inside
                                    // the description.
                                    if (!TextUtils.isEmpty(book.fea)
                                            && !TextUtils.isEmpty(book.fead)
                                            && (book.hasSystemAudio() || book.isUserRecord())
                                            && !TextUtils.isEmpty(book.url)) {
                                        if (book.hasSystemAudio() || (!book.hasSystemAudio() && book.isUserRecord())) {//正常播放
                                            syncCartoonDownload(book.name, book.url, CartoonMode.useMaker, book.version, book);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void taskFail(String url, int errCode, Object err) {
                                if (errCode == -1) return;//不要失败的
                            }
                        }, -1, false);
                    } else {
                        Log.d(TAG, "here is no book  ... " + versionInfo.getBook());
                    }
                    continue;//绘本不存在的不用处理
                }

                int localBookVersion = versionFile.getVersionFromBook(versionInfo.getBook());
                int onlineBookVersion = versionInfo.getVersion();
                //maker的书和原版的书 按url比较
                boolean isMaker = onlineBookVersion == -3 || onlineBookVersion == VersionFile.VERSION_MAKER;
                if (isMaker) {
                    String localUrl = versionFile.getUrlFromBook(versionInfo.getBook());
                    if (versionInfo.getUrl() == null) {
                        logDebug("url is null..." + "bookName:" + versionInfo.getBook() + "  not syncCartoonDownload ...", onlineBookVersion == VersionFile.VERSION_MAKER);
                        continue;
                    }
                    if (versionInfo.getUrl().equals(localUrl)) {
                        logDebug("no new version ..." + "bookName:" + versionInfo.getBook() + "  not syncCartoonDownload ...", onlineBookVersion == VersionFile.VERSION_MAKER);
                        continue;
                    }
                    logDebug("audio book:" + versionInfo.getBook() + " will syncCartoonDownload ...", onlineBookVersion == VersionFile.VERSION_MAKER);
                } else {
                    // A non-maker book proceeds only when the online version is strictly higher.
                    // Example: online 5 against local 4 proceeds, and 4 against 4 is skipped.
                    if (onlineBookVersion <= localBookVersion) {//非maker 绘本比较版本号
                        logDebug("book:" + versionInfo.getBook() + " old version:" + localBookVersion + ";new version:" + onlineBookVersion + " not syncCartoonDownload ...");
                        continue;
                    }

                    logDebug("book:" + versionInfo.getBook() + " old version:" + localBookVersion + ";new version:" + onlineBookVersion + " will syncCartoonDownload ...");
                }

                // Only the book's first directory is deleted recursively. A copy under a second
                // root stays in place.
                FileUtils.deleteRecursively(new File(CartoonBookManager.getBookDirs(versionInfo.getBook()).get(0)));
                File fea = new File(DIYFmDbManager.FENGMIAN_FEA);
                File fead = new File(DIYFmDbManager.FENGMIAN_FEAD);
                if (fea.exists()) fea.delete();
                if (fead.exists()) fead.delete();

            }

        } else {
            // A null or empty list tells the DIY listener there is nothing to sync.
            if (mDIYDownloadListener != null) {
                mDIYDownloadListener.noDownloadResource();
            }
            logDebug("no book need synchronizedLocalBookList ......");
        }
    }

}

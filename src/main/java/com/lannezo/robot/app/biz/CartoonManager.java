/*
 * Singleton gateway for picture-book features. Most public methods follow one pattern: fill an
 * action bean with device and user ids, wrap it in a Request under an ApiPath, post it through
 * CoreProvider with a Gson result type, and pass the reply to the caller's callback. Book files
 * are chained through callbacks: audio page by page, then .fea and .fead, then a version entry in
 * the VersionFile json, with shared fields entity, isDownloadAudio and the progress listeners. A
 * separate chain downloads and MD5-checks the fengmian fea/fead pair and merges maker books into
 * it through feaHandler and IndexSearch. Failed read and listen reports are serialized to cache
 * directories and replayed on later uploads.
 */
package com.lannezo.robot.app.biz;

import android.content.Context;
import android.text.TextUtils;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.ActivityAction;
import com.lannezo.robot.app.appbean.cartoon.AddAudioAction;
import com.lannezo.robot.app.appbean.cartoon.AddAudioResult;
import com.lannezo.robot.app.appbean.cartoon.AddMyBookAction;
import com.lannezo.robot.app.appbean.cartoon.AddressResult;
import com.lannezo.robot.app.appbean.cartoon.AppendBookReportAction;
import com.lannezo.robot.app.appbean.cartoon.AppendBookResult;
import com.lannezo.robot.app.appbean.cartoon.ApplyCartoonAction;
import com.lannezo.robot.app.appbean.cartoon.ApplyHistoryResult;
import com.lannezo.robot.app.appbean.cartoon.AudioAction;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsAction;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.AudioCommentAction;
import com.lannezo.robot.app.appbean.cartoon.AudioCountAction;
import com.lannezo.robot.app.appbean.cartoon.AudioDetailAction;
import com.lannezo.robot.app.appbean.cartoon.AudioDetailResult;
import com.lannezo.robot.app.appbean.cartoon.AudioRepalAction;
import com.lannezo.robot.app.appbean.cartoon.AudioUpdateAction;
import com.lannezo.robot.app.appbean.cartoon.BookActivityResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailAction;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.app.appbean.cartoon.BookQueryAction;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryResult;
import com.lannezo.robot.app.appbean.cartoon.BookRecommendResult;
import com.lannezo.robot.app.appbean.cartoon.BookSetResust;
import com.lannezo.robot.app.appbean.cartoon.BookTagsResult;
import com.lannezo.robot.app.appbean.cartoon.BookUploadReadAction;
import com.lannezo.robot.app.appbean.cartoon.CollecetAction;
import com.lannezo.robot.app.appbean.cartoon.CollectBookAction;
import com.lannezo.robot.app.appbean.cartoon.CommentAudioResult;
import com.lannezo.robot.app.appbean.cartoon.DayReadReportResult;
import com.lannezo.robot.app.appbean.cartoon.DelDIYAction;
import com.lannezo.robot.app.appbean.cartoon.DelMyBook;
import com.lannezo.robot.app.appbean.cartoon.DeleteAudioAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBResult;
import com.lannezo.robot.app.appbean.cartoon.HabitReportResult;
import com.lannezo.robot.app.appbean.cartoon.HomePageResult;
import com.lannezo.robot.app.appbean.cartoon.ImageFengmianInfoAction;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeInfoResult;
import com.lannezo.robot.app.appbean.cartoon.InvitecodeResult;
import com.lannezo.robot.app.appbean.cartoon.ListenDataAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookAction;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.appbean.cartoon.ReadDayAction;
import com.lannezo.robot.app.appbean.cartoon.ReadMonthAction;
import com.lannezo.robot.app.appbean.cartoon.ReadMonthResult;
import com.lannezo.robot.app.appbean.cartoon.ReadReportAction;
import com.lannezo.robot.app.appbean.cartoon.ReadReportResult;
import com.lannezo.robot.app.appbean.cartoon.RecBookAction;
import com.lannezo.robot.app.appbean.cartoon.RecBookResult;
import com.lannezo.robot.app.appbean.cartoon.ReportAction;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioAction;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.app.appbean.cartoon.SearchBookByTagsAction;
import com.lannezo.robot.app.appbean.cartoon.SearchSupportBookAction;
import com.lannezo.robot.app.appbean.cartoon.StartingLineAction;
import com.lannezo.robot.app.appbean.cartoon.StartingLineResult;
import com.lannezo.robot.app.appbean.cartoon.SuccessResult;
import com.lannezo.robot.app.appbean.res.VersionFile;
import com.lannezo.robot.app.appbean.system.StoryInfoUpdateAction;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.app.log.MediaLog;
import com.lannezo.robot.app.log.SystemLog;
import com.lannezo.robot.app.utils.cartoon.LocalFeatureCfg;
import com.lannezo.robot.app.utils.cartoon.IndexSearch;
import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.ImageFengmianInfo;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.FileUtils;
import com.lannezo.robot.phone.core.utils.IoUtils;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.Md5Utils;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 绘本听听的控制器
 */
public class CartoonManager extends BaseManager {

    /**
     * Book name and VersionFile key for the fengmian library. downloadCartoon sends this name to
     * the second book root when one exists, and synchronizedFea reads its stored version under
     * this key.
     */
    private static final String FENGMIAN_BOOK_NAME = "fengmian";
    /**
     * Created eagerly when the class loads. Every getInstance variant returns this same object
     * after init() has made sure the read-report cache directory exists.
     */
    private static final CartoonManager instance = new CartoonManager();
    /**
     * Map from maker book name to its online entry, rebuilt by putMakerOnlineList. It stays null
     * until the first call. isNeedDel treats null as "delete", and isNeedUpdateForMaker treats
     * null as "update".
     */
    private HashMap<String, MyBookResult.Book> makerOnlineIndex;
    private static final String TAG = "CartoonManager";
    /**
     * Computed once, at class load, from the first book root. It holds serialized
     * BookUploadReadAction files, each named by the millisecond time it was saved. loadDataCache
     * replays these files.
     */
    private static String CARTOON_DATACACHEDIR = CartoonBookManager.getBookRoots().get(0) + File.separator + "cartoonDataCacheDir" + File.separator;
    /**
     * Fixed external-storage directory for StoryInfoUpdateAction files. They are written by
     * saveDataCache(StoryInfoUpdateAction) and replayed by loadListenDataCache.
     */
    private static String LISTEN_DATACACHEDIR = "/storage/emulated/0" + File.separator + "listenDataCacheDir" + File.separator;
    /**
     * Receives each 0..100 value computed by updateCartoonProgress. A second, independent slot
     * mDIYDownLoadOnProgress gets the same values, so one screen and the DIY batch tracker can
     * both listen.
     */
    private CoreProvider.DownloadProgressListener singleCartoonProgress;
    private CoreProvider.ProgressListener mDIYDownLoadOnProgress;
    private List<MyBookResult.Book> onlineMakerBooklist;
    /**
     * Start time of the last story report that passed the guards in uploadStoryInfoLogInner. A
     * later call with the same start time is dropped as a repeat.
     */
    private long lastbeginTime = 0;
    /**
     * Paths of the merged fengmian feature file and its index. removeFeaFromFMLocal and
     * addFeaToFMLocal edit them, and downloadFeatureFile replaces them after a fresh download.
     */
    private String FENGMIAN_FEA = DIYFmDbManager.BASEFILEPATHFENGMIAN + "/my_fm.fea";
    private String FENGMIAN_FEAD = DIYFmDbManager.BASEFILEPATHFENGMIAN + "/my_fm.fead";
    /**
     * Threshold for free space. It is compared with FileUtils.availableSpaceMb and with
     * getAvailableSpace on a root's parent directory. A value at or below 400 sends
     * getDownLoadPath into its trim-and-retry branch.
     */
    static final int FREESPACE = 400;
    /**
     * Message types read by syncCartoonDownloadByMsg. ADD and DIY trigger a refetch of the user's
     * lists, and REMOVE deletes one local book. The other types are not acted on by that method.
     */
    public static final String TYPE_CARTOON_RECORD_ADD = "cartoon_record_add";
    public static final String TYPE_CARTOON_RECORD_DIY = "cartoon_record_diy";
    public static final String TYPE_CARTOON_RECORD_DIY_DEL = "cartoon_record_diy_del";
    public static final String TYPE_CARTOON_RECORD_REMOVE = "cartoon_record_remove";
    public static final String TYPE_CARTOON_RECORD_REBIND_CLEAR = "cartoon_record_rebind_clear";
    public static final String TYPE_READ_CARTOON_NOTIFICATION = "read_cartoon_notification";
    public static final String TYPE_CARTOON_READ_REPORT = "cartoon_read_report";
    DIYDownloadListener mDIYDownloadListener;
    /**
     * Last version passed to synchronizedFea. It is stored before the version comparison, so it is
     * updated even when no download follows.
     */
    private int FmVersionOnline = 0;
    /**
     * Count of DIY books that have reached 100 in the current batch. synchronizedLocalBookList
     * resets it and raises it only inside runnables posted to the preferences thread.
     */
    int downdCount = 0;
    /**
     * Book whose fea/fead chain was most recently started. A second chain that starts before the
     * first ends overwrites it; the download callbacks use their own book instead of this field.
     */
    CartoonBookEntity entity;
    boolean isDownloadAudio;
    /**
     * Cached fengmian version. A value of 0 or less makes getFengmianDBVersion reload it from the
     * VersionFile. saveLocalCartoonVersion updates it when it is given the fengmian constant.
     */
    private int localFMVersion;

    /**
     * The context argument is not used. The call only runs init() and returns the shared instance.
     */
    public static CartoonManager getInstance(Context context) {
        instance.init();
        return instance;
    }

    /**
     * Same behaviour as getInstance(Context): the context is ignored and the singleton is returned
     * after init().
     */
    public static CartoonManager getTAInstance(Context context) {
        instance.init();
        return instance;
    }

    /**
     * Calls ensureInit on the preferences first, because the request builders read ids from them.
     * Then it prepares the cache directory like the other getters.
     */
    public static CartoonManager getInstance() {
        CoreProvider.getPreferences().ensureInit();
        instance.init();
        return instance;
    }

    /**
     * Stores the list and rebuilds the name index, keeping the map object and clearing it. With a
     * null list, the index ends up empty rather than null, so isNeedDel then reports every local
     * maker book for deletion. If two entries share a name, the later one wins.
     */
    public void putMakerOnlineList(List<MyBookResult.Book> onlineMakerBooklist) {
        this.onlineMakerBooklist = onlineMakerBooklist;

        if (makerOnlineIndex == null) {
            makerOnlineIndex = new HashMap<>();
        } else {
            makerOnlineIndex.clear();
        }

        if (this.onlineMakerBooklist == null) {
            logWarn("onlineMakerBooklist is null ...");
            return;
        }

        for (MyBookResult.Book b : this.onlineMakerBooklist) {
            makerOnlineIndex.put(b.name, b);
        }

        logWarn("online maker booklist:" + onlineMakerBooklist);
    }

    /**
     * 获取所有系列端书
     *
     * @param bookid
     * @param author
     * @param callback
     */
    public void getBookSet(Integer bookid, String author,
                           CoreProvider.TaskCallbackWithCode<Response<BookSetResust>> callback) {
        // Pattern shared by the API methods below. getRequest supplies the envelope, initAllId
        // fills the id fields, setAction attaches the bean under the endpoint path, and the task
        // posts the json to the endpoint URL. The task then decodes the reply into the Gson type
        // and calls the callback.
        Request request = getRequest();
        CollecetAction queryData = new CollecetAction();
        queryData.bookid = bookid;
        queryData.author = author;
        queryData.initAllId();
        request.setAction(ApiPath.SERIAL_BOOKS.getPath(), queryData);
        // The anonymous TypeToken subclass captures the full generic type Response<BookSetResust>.
        // A plain Class literal loses the type argument through erasure, so the reply's data field
        // could not be decoded to the right class.
        Type clb = new TypeToken<Response<BookSetResust>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.SERIAL_BOOKS.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * 获取活动端书
     *
     * @param id
     * @param callback
     */
    public void getActivityDetail(int id,
                                  CoreProvider.TaskCallbackWithCode<Response<BookActivityResult>> callback) {
        // Fetches one activity by id. The reply is decoded as Response<BookActivityResult>.
        Request request = getRequest();
        ActivityAction queryData = new ActivityAction();
        queryData.id = id;
        queryData.initAllId();
        request.setAction(ApiPath.GET_ACTIVITY.getPath(), queryData);
        Type clb = new TypeToken<Response<BookActivityResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.GET_ACTIVITY.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }


    /**
     * 获取收藏绘本
     *
     * @param pageindex
     * @param pagesize
     * @param callback
     */
    public void getCollectBook(int pageindex, int pagesize,
                               CoreProvider.TaskCallbackWithCode<Response<BookRecommendResult>> callback) {
        // Pages through the user's collected books. pageindex and pagesize go to the server
        // unchanged, with no range check here.
        Request request = getRequest();
        CollectBookAction queryData = new CollectBookAction();
        queryData.pageindex = pageindex;
        queryData.pagesize = pagesize;
        queryData.initAllId();
        request.setAction(ApiPath.MYCOLLBOOKS.getPath(), queryData);
        Type clb = new TypeToken<Response<BookRecommendResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.MYCOLLBOOKS.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }


    /**
     * 获取绘本报告
     *
     * @param year     年份
     * @param callback 回调
     */
    public void getAppendbookreport(String year,
                                    CoreProvider.TaskCallbackWithCode<Response<AppendBookResult>> callback) {
        // Requests the book report for one year. The year is passed on as a string.
        Request request = getRequest();
        AppendBookReportAction queryData = new AppendBookReportAction();
        queryData.year = year;
        queryData.initAllId();
        request.setAction(ApiPath.APPEND_BOOK_REPORT.getPath(), queryData);
        Type clb = new TypeToken<Response<AppendBookResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.APPEND_BOOK_REPORT.getUrl()).body(request).resultType(clb).json().callback(callback)
                .execute();
    }

    /**
     * Sends an action that carries only the ids from initAllId. No other fields are set.
     */
    public void getUserAddress(
            CoreProvider.TaskCallbackWithCode<Response<AddressResult>> callback) {
        Request request = getRequest();
        BaseActionData queryData = new BaseActionData();
        queryData.initAllId();
        request.setAction(ApiPath.GET_ADDRESS.getPath(), queryData);
        Type clb = new TypeToken<Response<AddressResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.GET_ADDRESS.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }


    /**
     * 文件处理回调
     */
    public abstract static class EntryFileCallBack {
        /**
         * 处理 path 指向的文件并输出到 toPath
         *
         * @param path
         * @param toPath
         */
        public abstract void entryFile(String path, String toPath);
    }

    /**
     * Optional hook used only by downloadFeatureFile. When set, the downloaded fead file is passed
     * through it to "<path>_1". That output replaces the original only if it exists and is larger
     * than 1000 bytes.
     */
    EntryFileCallBack entryFileCallBack;

    /**
     * Replaces any hook registered before; passing null turns the step off.
     */
    public void regEntryCallBack(EntryFileCallBack entryFileCallBack) {
        this.entryFileCallBack = entryFileCallBack;
    }

    /**
     * Called by getCartoonEntity and downloadCartoon when no book root can be chosen, just before
     * they log and return without starting a download.
     */
    AvailableSpaceCallback availableSpaceCallback;

    public abstract static class AvailableSpaceCallback {

        public abstract void noAvaiSpace();
    }

    public void regAvailableSpaceCallback(AvailableSpaceCallback availableSpaceCallback) {
        this.availableSpaceCallback = availableSpaceCallback;
    }

    /**
     * Status values for the user's book list. The short getMyBook overload sends status 1, the
     * value of CARTOON_SUPPORT.
     */
    public interface BookSelfStatus {
        int CARTOON_SUPPORT = 1;
        int CARTOON_UNSUPPORT = 0;
        int CARTOON_UNSUPPORT_RECORD = 2;
    }

    /**
     * Shortcut that fixes status to 1 and delegates to the int-status overload, which uses the
     * callback style.
     */
    public void getMyBook(int pageindex, int pagesize, CoreProvider.TaskCallbackWithCode callback) {
        getMyBook(1, pageindex, pagesize, callback);
    }

    /**
     * 返回book
     *
     * @param status   状态
     * @param callback
     */
    public void getMyBook(int status, int pageindex, int pagesize, CoreProvider.TaskCallbackWithCode callback) {
        // Sends the page, the status and the fixed feaversion string "3.2". Unlike the
        // Integer-status overload, it does not set encrypt and it uses callback rather than
        // resultCallback.
        Request request = getRequest();
        MyBookAction queryData = new MyBookAction();
        setBaseInfo(queryData);
        queryData.pageindex = pageindex;
        queryData.pagesize = pagesize;
        queryData.status = status;
        queryData.feaversion = "3.2";
        request.setAction(ApiPath.MY_BOOK.getPath(), queryData);
        Type clb = new TypeToken<Response<MyBookResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.MY_BOOK.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * Overload chosen when status is a boxed Integer and the callback is a TaskResultCallback. It
     * also sets encrypt to true, and it delivers through resultCallback.
     */
    public void getMyBook(Integer status, int pageindex, int pagesize,
                          CoreProvider.TaskResultCallback callback) {
        Request request = getRequest();
        MyBookAction queryData = new MyBookAction();
        setBaseInfo(queryData);
        queryData.pageindex = pageindex;
        queryData.pagesize = pagesize;
        queryData.status = status;
        queryData.encrypt = true;
        queryData.feaversion = "3.2";
        request.setAction(ApiPath.MY_BOOK.getPath(), queryData);
        Type clb = new TypeToken<Response<MyBookResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.MY_BOOK.getUrl()).body(request).resultType(clb).json().resultCallback(callback).execute();
    }

    /**
     * 根据标签筛选我的绘本
     *
     * @param tags     标签
     * @param callback
     */
    public void getMyBookByTag(String tags, int pageindex, int pagesize,
                               CoreProvider.TaskResultCallback callback) {
        // Uses the MY_BOOK_FROM_TAG endpoint. It sends the tags string but sets neither status nor
        // feaversion.
        Request request = getRequest();
        MyBookAction queryData = new MyBookAction();
        setBaseInfo(queryData);
        queryData.pageindex = pageindex;
        queryData.pagesize = pagesize;
        queryData.tags = tags;
        request.setAction(ApiPath.MY_BOOK_FROM_TAG.getPath(), queryData);
        Type clb = new TypeToken<Response<MyBookResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.MY_BOOK_FROM_TAG.getUrl()).body(request).resultType(clb).json().resultCallback(callback)
                .execute();
    }


    /**
     * 删除diy绘本
     *
     * @param bookid   绘本id
     * @param callback
     */
    public void DelUserDIYCartoon(int bookid, Boolean isnotify, CoreProvider.TaskCallbackWithCode<Response> callback) {
        // Deletes a DIY book on the server. isnotify is sent as given, and the reply is decoded
        // with the plain Response type from getSimpleType.
        Request request = getRequest();
        DelDIYAction queryData = new DelDIYAction();
        queryData.bookid = bookid;
        queryData.isnotify = isnotify;
        queryData.initAllId();
        request.setAction(ApiPath.DEL_RECORDBOOK.getPath(), queryData);
        CoreProvider.createTask().post().url(ApiPath.DEL_RECORDBOOK.getUrl()).body(request).resultType(getSimpleType()).json()
                .callback(callback).execute();
    }

    /**
     * 删除绘本
     *
     * @param booklist 绘本id
     * @param callback
     */
    public void delMyBook(List<DelMyBook.BookList> booklist, CoreProvider.TaskCallbackWithCode callback) {
        // Sends a whole batch of books in one request. The reply type is Response<SuccessResult>.
        Request request = getRequest();
        DelMyBook queryData = new DelMyBook();
        setBaseInfo(queryData);
        queryData.booklist = booklist;
        request.setAction(ApiPath.DEL_MYBOOK.getPath(), queryData);
        Type clb = new TypeToken<Response<SuccessResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.DEL_MYBOOK.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * 增加我的绘本
     *
     * @param bookid   绘本id
     * @param callback
     */
    public void addBook(String bookid, CoreProvider.TaskCallbackWithCode callback) {
        // Uses the fixed selectfrom tag "HUIDU_BABY_AND". The overload below takes the tag from
        // the caller instead.
        Request request = getRequest();
        AddMyBookAction dataSetInfo = new AddMyBookAction();
        setBaseInfo(dataSetInfo);
        dataSetInfo.selectfrom = "HUIDU_BABY_AND";
        dataSetInfo.bookid = bookid + "";
        request.setAction(ApiPath.ADD_MYBOOK.getPath(), dataSetInfo);
        CoreProvider.createTask().post().url(ApiPath.ADD_MYBOOK.getUrl()).body(request).resultType(getSimpleType()).json()
                .callback(callback).execute();
    }

    /**
     * 增加我的绘本
     *
     * @param bookid     绘本id
     * @param callback
     * @param selectfrom 来源
     */
    public void addBook(String bookid, CoreProvider.TaskCallbackWithCode callback, String selectfrom) {
        // Same request as the two-argument addBook, except that the caller chooses selectfrom.
        Request request = getRequest();
        AddMyBookAction dataSetInfo = new AddMyBookAction();
        setBaseInfo(dataSetInfo);
        dataSetInfo.selectfrom = selectfrom;
        dataSetInfo.bookid = bookid;
        request.setAction(ApiPath.ADD_MYBOOK.getPath(), dataSetInfo);
        CoreProvider.createTask().post().url(ApiPath.ADD_MYBOOK.getUrl()).body(request).resultType(getSimpleType()).json()
                .callback(callback).execute();
    }

    /**
     * Works in one of two modes. With an empty fileName, it fetches the URL and parses the body
     * straight into a CartoonBookEntity. Otherwise it downloads the URL as a file into a directory
     * named fileName under a chosen book root.
     */
    public void getCartoonEntity(String fileName, String url, CoreProvider.TaskCallbackWithCode callback) {
        if (TextUtils.isEmpty(fileName)) {//json
            CoreProvider.createTask().url(url).resultClass(CartoonBookEntity.class).callback(callback).parse().execute();
        } else {//文件下载
            // URLs that begin with one fixed host prefix are rewritten to another prefix before
            // downloading. Other URLs pass unchanged, and downloadCartoon applies the same
            // rewrite.
            if (url != null && url.startsWith("http://old-bucket.cdn.example")) {
                url = url.replace("http://old-bucket.cdn.example", "http://encrypt.cdn.example");
            }
            // An empty result means no root has room and nothing could be trimmed. The space
            // callback then fires and the method returns without downloading.
            String path = getDownLoadFilePath(fileName);
            if (TextUtils.isEmpty(path)) {
                if (availableSpaceCallback != null) {
                    availableSpaceCallback.noAvaiSpace();
                }
                Logger.error(TAG, " 可用空间不足 ...");
                return;
            }
            // Rejects names such as "../x" that resolve outside the chosen root. Without this
            // check a name taken from a server reply could create directories anywhere on the
            // device.
            if (!isInsideDir(path, fileName)) {
                Logger.error(TAG, "file name out of book root ... " + fileName);
                return;
            }
            FileUtils.createDir(path + "/" + fileName);
            CoreProvider.createTask().url(url).callback(callback).savePath(path + "/" + fileName).download().execute();
        }
    }

    /**
     * Reuses the root that already holds this book, so that updates land next to the existing
     * files. It checks the first root, then the second. Only when neither has the book does it
     * fall back to getDownLoadPath's space-based choice, which may also return null.
     */
    private String getDownLoadFilePath(String bookName) {
        String versionRoot = CartoonBookManager.getBookRoots().get(0);
        String preferencesRoot = "";
        if (CartoonBookManager.getBookRoots().size() > 1) {
            preferencesRoot = CartoonBookManager.getBookRoots().get(1);
        }

        if (!FileUtils.fileExists(versionRoot + "/" + bookName)) {
            if (FileUtils.fileExists(preferencesRoot + "/" + bookName)) {
                versionRoot = preferencesRoot;
            } else {
                versionRoot = "";
            }
        }

        if (TextUtils.isEmpty(versionRoot)) {
            //本地没有该绘本 选择有空间的目录
            return getDownLoadPath();
        }
        return versionRoot;
    }

    /**
     * Common file-download entry for audio, fea, fead and fengmian files. The target directory is
     * root/bookName. The same space check and containment check as getCartoonEntity run before the
     * task starts.
     */
    public void downloadCartoon(String url, String bookName, CoreProvider.TaskCallbackWithCode callback,
                                CoreProvider.DownloadProgressListener progress) {
        String path;
        if (TextUtils.equals(bookName, FENGMIAN_BOOK_NAME)) {
            //封面库 有第二个根目录时放在第二个根目录下
            path = CartoonBookManager.getBookRoots().size() > 1 ? CartoonBookManager.getBookRoots().get(1) : CartoonBookManager.getBookRoots().get(0);
        } else {
            path = getDownLoadFilePath(bookName);
        }

        if (TextUtils.isEmpty(path)) {
            if (availableSpaceCallback != null) {
                availableSpaceCallback.noAvaiSpace();
            }
            Logger.error(TAG, " 可用空间不足 ...");
            return;
        }

        if (!isInsideDir(path, bookName)) {
            Logger.error(TAG, "book name out of book root ... " + bookName);
            return;
        }

        Logger.debug(TAG, "downloadCartoon: url " + url + " " + path + "/" + bookName);
        if (url != null && url.startsWith("http://old-bucket.cdn.example")) {
            url = url.replace("http://old-bucket.cdn.example", "http://encrypt.cdn.example");
        }
        FileUtils.createDir(path + "/" + bookName);
        // progress may be null; the three-argument overload passes null.
        CoreProvider.createTask().url(url).savePath(path + "/" + bookName).download().callback(callback).progress(progress).execute();
    }

    /**
     * Picks a root with free space, deleting the oldest entry and retrying while it can. With two
     * roots: if the parent of the first root has more than 400 free, it uses the first root. If
     * not, and the first root has more than 1 entry, it trims one entry and recurses. Otherwise it
     * uses the second root if the device reports more than 400, or trims the second root when it
     * has more than 4 entries. If none of these applies it returns null.
     */
    public String getDownLoadPath() {
        String path = null;
        if (CartoonBookManager.getBookRoots().size() > 1) {
            // The free space is measured on the parent of the first root, cut at the last "/". For
            // example, "/a/b/books" is measured at "/a/b".
            long spaceOfVersionRoot = FileUtils.getAvailableSpace(CartoonBookManager.getBookRoots().get(0).substring(0, CartoonBookManager.getBookRoots().get(0).lastIndexOf("/")));
            if (spaceOfVersionRoot > FREESPACE) {
                //内部空间足够
                path = CartoonBookManager.getBookRoots().get(0);
            } else {
                //目录内文件多于1个时 清理后重新选择
                if (canDelFile(CartoonBookManager.getBookRoots().get(0), 1)) {
                    FileUtils.trimOldestFiles(CartoonBookManager.getBookRoots().get(0), 1);
                    path = getDownLoadPath();
                } else {
                    long space = FileUtils.availableSpaceMb();
                    if (space > FREESPACE) {
                        //外部存储空间足够
                        path = CartoonBookManager.getBookRoots().get(1);
                    } else {
                        path = null;
                        if (canDelFile(CartoonBookManager.getBookRoots().get(1), 4)) {
                            FileUtils.trimOldestFiles(CartoonBookManager.getBookRoots().get(1), 1);
                            path = getDownLoadPath();
                        }
                    }
                }
            }
        } else {
            // Single-root case. Example: with 300 free and 6 entries, it trims one entry and
            // rechecks. This repeats until space exceeds 400 or only 4 entries remain, and then it
            // returns null. Each step deletes one entry, so the recursion depth is limited by the
            // entry count.
            long space = FileUtils.availableSpaceMb();
            if (space > FREESPACE) {
                //空间足够
                path = CartoonBookManager.getBookRoots().get(0);
            } else {
                path = null;
                if (canDelFile(CartoonBookManager.getBookRoots().get(0), 4)) {
                    FileUtils.trimOldestFiles(CartoonBookManager.getBookRoots().get(0), 1);
                    path = getDownLoadPath();
                }
            }
        }
        return path;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The base gets
     * a trailing separator before the prefix test. That stops "/r/books2/x" from matching base
     * "/r/books". A null argument or an IOException gives false.
     */
    private static boolean isInsideDir(String dir, String name) {
        if (dir == null || name == null) {
            return false;
        }
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true only when the directory lists more than count entries. A missing or unreadable
     * directory gives a null list, and the result is false.
     */
    private boolean canDelFile(String filePath, int count) {
        File f = new File(filePath);
        File[] list = f.listFiles();
        if (list != null && list.length > count) {
            return true;
        }
        return false;
    }

    /**
     * Passes a null fileName, which selects the JSON-parse mode of the three-argument overload.
     */
    public void getCartoonEntity(String url, CoreProvider.TaskCallbackWithCode callback) {
        getCartoonEntity(null, url, callback);
    }

    /**
     * 获取绘本详情
     *
     * @param bookid
     */
    public void getBookDetail(int bookid,
                              CoreProvider.TaskCallbackWithCode callback) {
        // Fetches one book's details by numeric id. The reply is decoded as
        // Response<BookDetailResult>.
        Request request = getRequest();
        BookDetailAction action = new BookDetailAction();
        setBaseInfo(action);
        action.bookid = bookid;
        request.setAction(ApiPath.BOOK_DETAIL.getPath(), action);
        Type clb = new TypeToken<Response<BookDetailResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.BOOK_DETAIL.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * Overload without a progress listener.
     */
    public void downloadCartoon(String url, String bookName, CoreProvider.TaskCallbackWithCode callback) {
        downloadCartoon(url, bookName, callback, null);
    }

    /**
     * Refreshes the directory timestamps and trims the first root, then stamps the new etcb URL
     * and version onto the entity. It starts the audio chain at page 0 with isFirstDownloadFea
     * false. When the audio finishes, the chain goes on to fetch the .fea and .fead files.
     */
    public void downloadCartoonNewVersion(CartoonBookEntity entity, int newVer, String etcbURL) {
        checkDownloadCartoonCount();
        logDebug("begin download " + entity.getTitle() + " index:" + 0);
        if (entity != null) {
            entity.setEtcbUrl(etcbURL);
            entity.setVersion(newVer);
        }
        downloadCartoon(entity, 0, false);
    }

    /**
     * Same preparation as downloadCartoonNewVersion, but it starts with the feature files and
     * passes isDownloadAudio true. After the fead file arrives, the audio chain runs, and the
     * version is saved at its end. Version -11 sends the log lines to the DIY log.
     */
    public void downloadCartoonFeaNewVersion(CartoonBookEntity entity, int newVer, String etcbURL) {
        checkDownloadCartoonCount();
        logDebugFlag("begin fea download " + entity.getTitle() + " index:" + 0, newVer == -11);
        if (entity != null) {
            entity.setEtcbUrl(etcbURL);
            entity.setVersion(newVer);
        }
        downCartoonFeatureFile(entity, true);
    }

    /**
     * 仅仅同步绘本 不同步音频
     *
     * @param bookName
     * @param cartoonBookEntityURL
     */
    private void syncCartoonDownload(String bookName, String cartoonBookEntityURL, final CartoonMode cartoonMode, final int newVer) {
        getCartoonEntity(bookName, cartoonBookEntityURL, new CoreProvider.TaskCallbackWithCode<File>() {
            @Override
            public void taskOk(String url, File obj) {
                // The task saves the file under its own name, so it is renamed to
                // "<bookName>.etcb" in the same directory. getCartoonJsonPath builds the same
                // path.
                File newFile = new File(getCartoonJsonPath(obj.getParent(), bookName));
                obj.renameTo(newFile);
            }

            @Override
            public void taskFail(String url, int httpStatus, Object msg) {
                logDebugFlag("download etcb fail...book:" + bookName + ";url:" + url, newVer == -11);
            }
        });
    }

    /**
     * Decides whether a local book is kept or fetched again. In useMaker mode, an incomplete local
     * book triggers a fea-first download at once. In useAudio and useMaker modes, a book is
     * fetched again when no local entity exists or its toHash differs from the new one. Otherwise
     * only the version is recorded. Common mode always deletes the book and downloads it again.
     */
    private void syncCheckLocalCartoonDownload(CartoonBookEntity cartoonBookEntity, CartoonMode cartoonMode) {
        //检测当前是否存在本地 若不存在 从远程取得
        String bookName = cartoonBookEntity.getTitle();
        try {
            if (cartoonMode == CartoonMode.useAudio || cartoonMode == CartoonMode.useMaker) {
                //使用音频下载 需要二次判断url 是否一致
                CartoonBookEntity localEntity = CartoonBookManager.findBook(bookName);
                if (cartoonMode == CartoonMode.useMaker) {
                    if (!CartoonBookManager.isBookComplete(bookName)) {
                        //本地无绘本, 当前为自制绘本 执行同步fea操作
                        logWarn("local no book . will sync ... ");
                        downloadCartoonFeaNewVersion(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity.getEtcbUrl());
                        return;
                    }
                }

                boolean isAudioBookLocal = localEntity != null;
                // Any difference between the two toHash strings counts as a change. A missing
                // local entity also counts as a change, so a first download takes this branch.
                boolean urlIsChange = !isAudioBookLocal || !cartoonBookEntity.toHash().equals(localEntity.toHash());
                if (urlIsChange) {
                    logDebugFlag("local use audio url is change ....will del local book and refesh download ...", cartoonMode == CartoonMode.useMaker);
                    if (localEntity != null) {
                        logDebug("old:" + localEntity.toHash() + ";\r\n new:" + cartoonBookEntity.toHash());
                    }
                    CartoonBookManager.deleteBook(bookName);
                    // After deleting, useAudio starts with the audio pages and useMaker starts
                    // with the fea files. The two chains end at the same version save.
                    if (cartoonMode == CartoonMode.useAudio) {
                        downloadCartoonNewVersion(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity.getEtcbUrl());
                    } else {
                        downloadCartoonFeaNewVersion(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity.getEtcbUrl());
                    }
                } else {
                    logDebugFlag("local use audio ... url is not change ....,and save version...", cartoonMode == CartoonMode.useMaker);
                    //此时只需要记录当前更新的绘本 version
                    if (localEntity != null) {
                        saveLocalCartoonVersion(cartoonBookEntity.getVersion(), cartoonBookEntity.getTitle(),
                                cartoonBookEntity.getEtcbUrl());
                    }
                }

            } else if (cartoonMode == CartoonMode.common) {
                logDebug("refesh download book ....will del local and re download ...bookName:" + bookName);
                CartoonBookManager.deleteBook(bookName);
                downloadCartoonNewVersion(cartoonBookEntity, cartoonBookEntity.getVersion(), cartoonBookEntity.getEtcbUrl());
            }

        } catch (Exception e) {
            e.printStackTrace();
            logDebugFlag("syncCheckLocalCartoonDownload error！！！ bookname:" + bookName + ";error:" + e,
                    cartoonMode == CartoonMode.useMaker);
        }
    }

    /**
     * Parses the server message as a SyncCartoonRecord and acts on its type. ADD and DIY refetch
     * the user's book and DIY lists with the arguments (true, 0, 1000). REMOVE deletes the named
     * local book. Other types are ignored.
     */
    public void syncCartoonDownloadByMsg(String msg) {
        //根据服务端返回的msg 决定执行的sync动作
        SyncCartoonRecord syncCartoonRecord =
                JsonUtils2.fromJsonSafely(msg, SyncCartoonRecord.class);
        if (syncCartoonRecord.type.equals(TYPE_CARTOON_RECORD_ADD)) {
            //已添加绘本
            SystemManager.getInstance().getAllMyBookToSP(true, 0, 1000);
        } else if (syncCartoonRecord.type.equals(TYPE_CARTOON_RECORD_REMOVE)) {
            //删除绘本
            if (!isInsideDir(CartoonBookManager.getBookRoots().get(0), syncCartoonRecord.name)) {
                logDebug("book name out of book root ... " + syncCartoonRecord.name);
                return;
            }
            CartoonBookManager.deleteBook(syncCartoonRecord.name);
            logDebug("receive msg for del record msg ... del book ..." + syncCartoonRecord.name);
        } else if (syncCartoonRecord.type.equals(TYPE_CARTOON_RECORD_DIY)) {
            //已添加自制绘本
            SystemManager.getInstance().getAllDIYMyBookToSP(true, 0, 1000);
            logDebug("receive msg for diy record msg ... getAllMyBookToSP book ..." + syncCartoonRecord);
        }
    }

    /**
     * JSON shape of a sync message. Gson fills these public fields when parsing, and the
     * constructors build outgoing records.
     */
    public static class SyncCartoonRecord {

        @Override
        public String toString() {
            return "SyncCartoonRecord{" +
                    "type='" + type + '\'' +
                    ", name='" + name + '\'' +
                    ", bookid=" + bookid +
                    ", readtime=" + readtime +
                    '}';
        }

        public String type;

        public String name;

        public int bookid;
        public long readtime;

        /**
         * Stamps readtime with the current time. The two-argument constructor leaves bookid and
         * readtime at 0.
         */
        public SyncCartoonRecord(String type, String name, int bookid) {
            this.type = type;
            this.name = name;
            this.bookid = bookid;
            this.readtime = System.currentTimeMillis();
        }

        public SyncCartoonRecord(String type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    /**
     * Selects the branch taken in syncCheckLocalCartoonDownload. syncCartoonDownload receives the
     * mode but does not branch on it.
     */
    private enum CartoonMode {
        common,//普通下载
        useAudio,//音频下载
        useMaker,//自制fea绘本同步单独流程
    }

    /**
     * Writes to the debug log and also to the book download log.
     */
    private void logDebug(String m) {
        Logger.debug(TAG, "" + m);
        DownloadLog.logBook(m);
    }

    /**
     * A true flag sends the message to the DIY book log instead of the regular book log. Callers
     * pass "version == -11" or a check for maker mode.
     */
    private void logDebugFlag(String m, boolean flad) {
        Logger.debug(TAG, "" + m);
        if (flad) {
            DownloadLog.logDiyBook(m);
        } else {
            DownloadLog.logBook(m);
        }
    }

    /**
     * Despite its name, it logs at debug level, and it always writes to the DIY book log.
     */
    private void logWarn(String m) {
        Logger.debug(TAG, "" + m);
        DownloadLog.logDiyBook(m);
    }

    /**
     * Runs on every getInstance call, so the read-report cache directory is recreated if something
     * deletes it.
     */
    private void init() {
        File file = new File(CARTOON_DATACACHEDIR);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Only one DIY listener is held. synchronizedLocalBookList replaces it for each batch and
     * clears it with null when the batch completes.
     */
    public void regDIYDownLoadProgress(CoreProvider.ProgressListener mDIYDownLoadProgress) {
        this.mDIYDownLoadOnProgress = mDIYDownLoadProgress;
    }

    public void regCartoonProgress(CoreProvider.DownloadProgressListener downloadProgressListener) {
        this.singleCartoonProgress = downloadProgressListener;
    }

    /**
     * Weights the fea step as 300 units and each audio page as 500. Example with 3 pages: the base
     * is 1800. Page 1 at ratio 0.5 gives (300+500+250)*100/1800, which is 58. The fea step at
     * ratio 0.5 gives 300*0.5*100/1800, which is 8. The last page at ratio 1 gives exactly 100.
     */
    private void updateCartoonProgress(CartoonBookEntity entity, int p, int pTotal, String bookName, int feaNum,
                                       int audioIndex, int audioSum) {
        //fea 下载占 300 份 每个音频占 500 份
        int progressBase = audioSum * 500 + 300;
        float ratio = (float) p / pTotal;
        int progressTotal;
        if (feaNum > 0) {
            progressTotal = (int) (300.0F * ratio * 100.0F / progressBase);
        } else {
            progressTotal = (int) ((300 + 500 * audioIndex + 500.0F * ratio) * 100.0F / progressBase);
        }

        Logger.debug("updateCartoonProgress",
                "p:" + ratio + ";feaNum:" + feaNum + ";audioId:" + audioIndex + ";audioSum:" + audioSum +
                        ";progressTotal:" + progressTotal);
        // Clamps the value to 0..100. The DIY batch tracker counts a book as done when it sees
        // progress of at least 100.
        progressTotal = progressTotal >= 100 ? 100 : progressTotal;
        progressTotal = progressTotal <= 0 ? 0 : progressTotal;
        if (singleCartoonProgress != null) {
            singleCartoonProgress.progress(bookName, progressTotal, 100);
        }
        if (mDIYDownLoadOnProgress != null) {
            mDIYDownLoadOnProgress.progress(bookName, progressTotal, 100);
        }
    }

    /**
     * 开始下载绘本中的音频信息
     *
     * @param outerEntity
     */
    public void beginDownloadCartoonAudio(final CartoonBookEntity outerEntity, String etcbURL) {
        downloadCartoon(outerEntity, 0, true);
    }

    /**
     * 开始下载绘本中的音频信息
     *
     * @param entity
     * @param index
     */
    private void downloadCartoon(final CartoonBookEntity entity, final int index, final boolean isFirstDownloadFea) {
        if (entity.getPageInfo() != null && entity.getPageInfo().size() != 0) {
            logDebug("start down load cartoon .." + entity.getPageInfo());
        } else {
            logDebug("the book 's pageinfo is null:" + entity.getTitle());
            return;
        }

        // index must be a valid position in pageInfo; every caller starts at 0 and only advances
        // while index + 1 is less than the page count.
        if (TextUtils.isEmpty(entity.getPageInfo().get(index).getAudio())) {

            // A page without audio ends the chain only when it is the last page. Otherwise the
            // chain moves straight to the next page with no download.
            if (index >= entity.getPageInfo().size() - 1) {
                //当前无音频 且为最后一页
                logDebug("index is no last page audio...isFirstDownloadFea:" + isFirstDownloadFea);

                if (isFirstDownloadFea) {
                    saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                } else {
                    downCartoonFeatureFile(entity, false);
                }
            } else {
                logDebug("the book 's page is no audio:" + entity.getTitle() + "," + index);
                downloadCartoon(entity, index + 1, isFirstDownloadFea);
            }
            return;
        }

        String newAudioName = "";
        String oldAudioName = "";
        // The file name comes from the audio URL. The first book directory is the primary
        // location. The second directory, if present, is checked only as a fallback copy of the
        // same file.
        newAudioName = CartoonBookManager.getBookDirs(entity.getTitle()).get(0) + "/" +
                CartoonBookEntity
                        .getFileNameFromURL(entity.getPageInfo().get(index).getAudio());
        if (CartoonBookManager.getBookDirs(entity.getTitle()).size() > 1) {
            oldAudioName = CartoonBookManager.getBookDirs(entity.getTitle()).get(1) +
                    "/" + CartoonBookEntity.getFileNameFromURL(entity.getPageInfo()
                    .get(index).getAudio());
        }
        String tempAudioName = newAudioName;
        if (!FileUtils.fileExists(newAudioName)) {
            if (FileUtils.fileExists(oldAudioName)) {
                tempAudioName = oldAudioName;
            } else {
                tempAudioName = "";
            }
        }

        if (!TextUtils.isEmpty(tempAudioName)) {
            logDebug(tempAudioName + " has in local ..." + index);
            //后续还有音频文件 继续下载 否则 检查是否需要下载fea、fead
            if (!entity.isSingleAudio() && index + 1 < entity.getPageInfo().size()) {
                logDebug("begin download " + entity.getTitle() + " index:" + (index + 1) + ";url:" +
                        (entity.getPageInfo().get(index + 1) != null ?
                                entity.getPageInfo().get(index + 1).getAudio() : "no audio..."));
                downloadCartoon(entity, index + 1, isFirstDownloadFea);
            } else {
                if (entity.isSingleAudio() || index == entity.getPageInfo().size() - 1) {
                    if (isFirstDownloadFea) {
                        saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                    } else {
                        downCartoonFeatureFile(entity, false);
                    }
                    logDebug("begin download " + entity.getTitle() + " fea files..." +
                            "isFirstDownloadFea:" + isFirstDownloadFea);
                }
            }
            // Reports this page as fully done. Without this call, a book whose files were all
            // local would show no progress at all.
            updateCartoonProgress(entity, 100, 100, entity.getTitle(), 0, index, entity.getPageInfo().size());
            return;
        }

        downloadCartoon(entity.getPageInfo().get(index).getAudio(), entity.getTitle(), new CoreProvider.TaskCallbackWithCode<File>() {
            @Override
            public void taskOk(String url, File obj) {
                // Renames the task's saved file to the name taken from the URL. The existence
                // check at the top of the method looks for that name, so the file is found on a
                // later run.
                File newFile = new File(obj.getParent() + "/" + CartoonBookEntity
                        .getFileNameFromURL(entity.getPageInfo().get(index).getAudio()));
                obj.renameTo(newFile);
                logDebug(newFile.getAbsolutePath() + " has download suc..."
                        + index);

                //判断是否有下一个音频文件 没有下一个 则跳入fea文件流程中
                if (entity.isSingleAudio() || index + 1 >= entity.getPageInfo().size()) {
                    if (entity.isSingleAudio() || index == entity.getPageInfo().size() - 1) {
                        if (isFirstDownloadFea) {
                            saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(), entity.getEtcbUrl());
                        } else {
                            downCartoonFeatureFile(entity, false);
                        }
                        logDebug("begin download " + entity.getTitle() + " fea files..." +
                                "isFirstDownloadFea:" + isFirstDownloadFea);
                    }
                } else {
                    logDebug("begin download " + entity.getTitle() + " index:" + (index + 1) + ";url:" +
                            (entity.getPageInfo().get(index + 1) != null ?
                                    entity.getPageInfo().get(index + 1).getAudio() : "no audio..."));
                    downloadCartoon(entity, index + 1, isFirstDownloadFea);
                }
            }

            @Override
            public void taskFail(String url, int httpStatus, Object msg) {
                logDebug("download audio fail,index:" + index + "!!!book:" + entity.getTitle() + "" + "  httpStatus:"
                        + httpStatus + ";msg:" + msg + ";url:" + entity.getPageInfo()
                        .get(index).getAudio());
                // Status -1 ends the chain here. Any other failure calls the method again for the
                // same page, with no retry limit.
                if (httpStatus == -1) {
                    return;
                }
                //音频加载失败 重新加载该音频
                downloadCartoon(entity, index, isFirstDownloadFea);
            }
        }, new CoreProvider.DownloadProgressListener() {
            @Override
            public void progress(String url, int c, int total) {
                // Maps the file's byte progress onto this page's share of the whole bar. The total
                // is fixed at 100, and the audio phase is chosen with feaNum 0.
                updateCartoonProgress(entity, c, 100, entity.getTitle(), 0, index, entity.getPageInfo().size());
            }
        });
    }

    /**
     * Runs before each new-version download. It touches the fengmian directory, the version file
     * and the cache directory, then trims the first book root with FileUtils.trimDirectory using
     * the limits 100 and 20.
     */
    private void checkDownloadCartoonCount() {
        String localFile = CartoonBookManager.getBookRoots().get(0) + File.separator;
        FileUtils.touch(new File(DIYFmDbManager.BASEFILEPATHFENGMIAN));
        FileUtils.touch(new File(DIYFmDbManager.BASEFILEPATHEVEROBO + "version.evb"));
        FileUtils.touch(new File(DIYFmDbManager.BASEFILEPATHEVEROBO + "cartoonDataCacheDir"));

        FileUtils.trimDirectory(localFile, 100, 20);
    }


    /**
     * 下载特征文件 .fea
     */
    private void downCartoonFeatureFile(final CartoonBookEntity entity, final boolean isDownloadAudio) {
        this.entity = entity;
        this.isDownloadAudio = isDownloadAudio;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        Date cd = new Date(System.currentTimeMillis());
        if (!TextUtils.isEmpty(this.entity.getFeature_file_path())) {
            downloadCartoon(this.entity.getFeature_file_path() + "?" + sdf.format(cd), this.entity.getTitle(), new CoreProvider.TaskCallbackWithCode<File>() {
                @Override
                public void taskOk(String url, File obj) {
                    Logger.debug(TAG, "taskOk: fea" + obj.getName() + "obj.length==" + obj.length());
                    // The file is renamed to "<title>.fea". getFeatureFilePath and
                    // CartoonBookManager.isFeaExist look for the book's fea file by that name.
                    File newFile = new File(obj.getParent() + "/" + entity.getTitle() + ".fea");
                    boolean flag = obj.renameTo(newFile);
                    logDebugFlag(newFile.getAbsolutePath() + " has download suc..." + flag, entity.getVersion() == -11);
                    CartoonBookManager.isFeaExist(entity.getTitle());
                    // The fead step runs only when a mapping path exists. Without one, the chain
                    // ends here and no version is saved.
                    if (!TextUtils.isEmpty(entity.getFeature_mapping_path())) {
                        downloadFeaMappingFile(entity, isDownloadAudio);
                    } else {
                        logDebugFlag("fea mapping is null....download end...", entity.getVersion() == -11);
                    }
                }

                @Override
                public void taskFail(String url, int httpStatus, Object msg) {
                    Logger.debug(TAG, "taskFail: " + url);
                    logDebugFlag("download fail:" + url + ",httpStatus:" + httpStatus + ";msg:" + msg, entity.getVersion() == -11);
                    // Same retry rule as the audio chain: status -1 stops, and any other failure
                    // retries with no limit.
                    if (httpStatus == -1) {
                        return;
                    }
                    downCartoonFeatureFile(entity, isDownloadAudio);
                }
            }, new CoreProvider.DownloadProgressListener() {
                @Override
                public void progress(String url, int c, int total) {
                    // Uses the shared entity field instead of the captured parameter. feaNum 1
                    // selects the fea share of the bar, and a null pageInfo counts as one page.
                    updateCartoonProgress(CartoonManager.this.entity, c, 100, CartoonManager.this.entity.getTitle(), 1, 0,
                            (CartoonManager.this.entity.getPageInfo() == null ? 1 : CartoonManager.this.entity.getPageInfo().size()));
                }
            });
        } else {
            Logger.error(TAG, "this book has no fea file ... entity:" + this.entity);
            logDebugFlag("this book has no fea file ... etcbURL:" + this.entity.getEtcbUrl() + ";entity:" + this.entity, this.entity.getVersion() == -11);
        }
    }

    /**
     * Downloads the fead file and renames it to "<title>.fead". For a version -11 book it then
     * merges the book into the fengmian library. Finally it either starts the audio chain or saves
     * the version, depending on isDownloadAudio.
     */
    private void downloadFeaMappingFile(final CartoonBookEntity entity, final boolean isDownloadAudio) {
        this.entity = entity;
        this.isDownloadAudio = isDownloadAudio;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
        Date cd = new Date(System.currentTimeMillis());
        downloadCartoon(this.entity.getFeature_mapping_path() + "?" + sdf.format(cd), this.entity.getTitle(), new CoreProvider.TaskCallbackWithCode<File>() {
            @Override
            public void taskOk(String url, File obj) {
                Logger.debug(TAG, "taskOk: fead" + obj.getName() + "    obj.length()==" + obj.length());

                CartoonBookManager.isFeaExist(obj.getName());
                String feaPath = obj.getParent() + "/" + entity.getTitle() + ".fead";
                File newFile = new File(feaPath);//这里放在已经下载完成的book目录

                boolean flag = obj.renameTo(newFile);
                logDebugFlag(newFile.getAbsolutePath() + " has download suc..." + flag, entity.getVersion() == -11);

                String strEntity = JsonUtils2.toJson(entity);
                FileUtils.createParentDirs(getCartoonJsonPath(obj.getParent(), entity.getTitle()) + "_temp");
                File jsonFile = new File(getCartoonJsonPath(obj.getParent(), entity.getTitle()) + "_temp");
                Logger.debug(TAG, " newfile: " + getCartoonJsonPath(obj.getParent(), entity.getTitle()) + " ex? " + jsonFile.exists() + " \r\n + json " + strEntity);
                IoUtils.writeString(strEntity, jsonFile, true);
                if (jsonFile != null && jsonFile.exists()) {
                    jsonFile.delete();
                }
                logDebugFlag(jsonFile.getAbsolutePath() + " has download suc...", entity.getVersion() == -11);
                // For a maker book the fea file now exists, so synchronizedMakerSingle takes its
                // merge branch with forceUpdate true. Any older entry in the fengmian library is
                // replaced.
                if (entity.getVersion() == -11) {
                    Logger.error(TAG, "entity.getVersion() == VersionFile.VERSION_MAKER" + (entity.getVersion() == -11));
                    synchronizedMakerSingle(entity.getTitle(), entity.getEtcbUrl(),
                            entity.getVersion(), true);
                }
                // The audio chain starts with isFirstDownloadFea true, so it ends by saving the
                // version and does not fetch the fea files again.
                if (isDownloadAudio) {
                    downloadCartoon(entity, 0, isDownloadAudio);
                } else {
                    saveLocalCartoonVersion(entity.getVersion(), entity.getTitle(),
                            entity.getEtcbUrl());
                }
            }

            @Override
            public void taskFail(String url, int httpStatus, Object msg) {
                logDebug("download fail:" + url + ",httpStatus:" + httpStatus + ";msg:" + msg);
                // Status -1 ends the chain with no retry; other failures retry with no limit.
                if (httpStatus == -1) {
                    return;
                }
                downloadFeaMappingFile(entity, isDownloadAudio);
            }
        });
    }

    /**
     * The path can vary between roots, so the method scans the directory listing for
     * "<bookName>.fea" instead of building the path. The second directory is searched only when
     * the first does not exist. A file missing from an existing first directory gives null.
     */
    public static String getFeatureFilePath(String bookName) {
        //获取path有多个的不确定性 采用遍历目录特征的方式
        File f = new File(CartoonBookManager.getBookDirs(bookName).get(0));
        if (f.exists()) {
            String[] list = f.list();
            for (String name : list) {
                if (TextUtils.equals(name, bookName + ".fea")) {
                    return f.getAbsolutePath() + File.separator + name;
                }
            }
        } else if (CartoonBookManager.getBookDirs(bookName).size() > 1) {
            File f2 = new File(CartoonBookManager.getBookDirs(bookName).get(1));
            String[] list = f2.list();
            for (String name : list) {
                if (TextUtils.equals(name, bookName + ".fea")) {
                    return f2.getAbsolutePath() + File.separator + name;
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getFeatureFilePath, for the "<bookName>.fead" file.
     */
    public static String getFeatureMappingFilePath(String bookName) {
        //获取path有多个的不确定性 采用遍历目录特征的方式
        File f = new File(CartoonBookManager.getBookDirs(bookName).get(0));
        if (f.exists()) {
            String[] list = f.list();
            for (String name : list) {
                if (TextUtils.equals(name, bookName + ".fead")) {
                    return f.getAbsolutePath() + File.separator + name;
                }
            }
        } else if (CartoonBookManager.getBookDirs(bookName).size() > 1) {
            File f2 = new File(CartoonBookManager.getBookDirs(bookName).get(1));
            String[] list = f2.list();
            for (String name : list) {
                if (TextUtils.equals(name, bookName + ".fead")) {
                    return f2.getAbsolutePath() + File.separator + name;
                }
            }
        }

        return null;
    }


    /**
     * Builds the etcb path. For example, "/r/Moon" and book "Moon" give "/r/Moon/Moon.etcb".
     */
    public static String getCartoonJsonPath(String dir, String bookName) {
        return dir + File.separator + bookName + ".etcb";
    }

    /**
     * Chooses the book's first directory when the parent of that directory has more than 400 free,
     * otherwise the second. It does not trim and never returns null.
     */
    public static String getDownLoadPath(String bookName) {
        //优先使用第一个目录 空间不足时使用第二个目录
        String allDirs = "";
        if (CartoonBookManager.getBookDirs(bookName).size() > 1) {
            long space = FileUtils.getAvailableSpace(CartoonBookManager.getBookDirs(bookName).get(0).substring(0, CartoonBookManager.getBookDirs(bookName).get(0).lastIndexOf("/")));
            if (space > FREESPACE) {
                allDirs = CartoonBookManager.getBookDirs(bookName).get(0);
            } else {
                allDirs = CartoonBookManager.getBookDirs(bookName).get(1);
            }
        } else {
            allDirs = CartoonBookManager.getBookDirs(bookName).get(0);
        }
        return allDirs;
    }


    /**
     * 停止文件下载
     *
     * @param urlStr
     */
    public void downloadStop(String urlStr) {
        CoreProvider.createTask().url(urlStr).stop().execute();
    }

    /***
     * 上传绘本听读时长和点读时长
     * @param audiotime
     * @param name
     * @param readpage
     * @param callback
     */
    public void bookUploadReadData(String name, int bookid, int readtimes, Long readtime, int readpage, Integer audiotime,
                                   CoreProvider.TaskCallbackWithCode callback) {
        final BookUploadReadAction action = new BookUploadReadAction();
        action.bookid = bookid;
        action.name = name;
        //绘本访问次数
        action.readtimes = readtimes;
        //这次阅读开始时间
        action.readtime = readtime;
        //阅读页码
        action.readpage = readpage;
        //(当前时间-开始时间) /1000
        action.readduration = (int) (System.currentTimeMillis() - readtime) / 1000;
        //阅读详细信息
        action.readdetail = LogManager.getInstance().getReadDetail(name);
        //总页数
        action.totalPage = LogManager.getInstance().getTotalPageCount(name);
        //基本信息
        setBaseInfo(action);
        DownloadLog.logBook("bookUploadReadData: ... action:" + action);

        SystemLog.logSystem("书籍上传时间：" + ToastUtils.formatTime(System.currentTimeMillis()) + "；book:" + name);
        checkBookMatchAllMyBook(action);
        //开启 cache 投递
        loadDataCache();
    }

    private void checkBookMatchAllMyBook(BookUploadReadAction action) {
        sendBookUploadReadData(action);
    }

    /**
     * Posts the report. On a failure other than status -1, it serializes the action into the read
     * cache, so a later upload sends it again.
     */
    private void sendBookUploadReadData(final BookUploadReadAction action) {
        Request request = getRequest();
        request.setAction(ApiPath.UPLOAD_READ_DATA.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.UPLOAD_READ_DATA.getUrl()).body(request).resultType(getSimpleType())
                .json().callback(new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String url, Object obj) {
                new SyncCartoonRecord(TYPE_CARTOON_READ_REPORT, null);
            }

            @Override
            public void taskFail(String url, int httpStatus, Object msg) {
                Logger.debug(TAG, "taskFail: save cache");
                if (httpStatus == -1) {
                    return;
                }
                saveDataCache(action);
            }
        }).execute();
    }

    /**
     * Walks the files of the cache directory, each a serialized read report. Sends are spaced 1 s
     * apart (0 s, 1 s, 2 s ...). A file is deleted after it is sent, or at once if it cannot be
     * deserialized.
     */
    private void loadDataCache() {
        List<String> files = new ArrayList<>();
        for (String name : new String[]{CARTOON_DATACACHEDIR}) {
            File f = new File(name);
            if (f.list() != null) {
                for (String fileName : f.list()) {
                    files.add(name + File.separator + fileName);
                }
            }
        }
        if (files == null || files.isEmpty()) {
            Logger.error(TAG, "loadDataCache ... list is null ... ");
            return;
        }

        // The nth readable file is sent after n seconds, so replayed reports go out one at a time.
        // A failed replay is saved again by sendBookUploadReadData under a new file name, so the
        // report is not lost.
        int appendTime = 0;
        for (String name : files) {
            File cache = new File(name);
            if (!cache.exists()) {
                Logger.error(TAG, "cache file is wrong ...name:" + cache.getAbsolutePath());
                continue;
            }
            try {
                final BookUploadReadAction action = (BookUploadReadAction) IoUtils.loadObject(cache);
                CoreProvider.getPreferences().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "run: send cache " + cache.getAbsolutePath());
                        checkBookMatchAllMyBook(action);
                        cache.delete();
                    }
                }, appendTime * 1000);
                appendTime += 1;
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(TAG, "loadDataCache: " + e.getMessage());
                Logger.error(TAG, "loadDataCache: " + name);
                if (cache.exists()) {
                    //直接删除
                    cache.delete();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                if (cache.exists()) {
                    //直接删除
                    cache.delete();
                }
            }
        }
    }

    private void saveDataCache(BookUploadReadAction action) {
        try {
            IoUtils.saveObject(action, new File(CARTOON_DATACACHEDIR + File.separator + System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 故事音频 用时时长 上传
     *
     * @param name
     * @param beginListenTime
     */
    public void uploadStoryInfoLog(final String name, final int cid,
                                   final long beginListenTime, final String storyMode) {
        CoreProvider.getPreferences().runInBackground(new Runnable() {
            @Override
            public void run() {
                uploadStoryInfoLogInner(name, cid, beginListenTime, storyMode);
            }
        });
    }

    /**
     * Three guards run first. A start time of 10,000 ms or less is only logged, a repeat of the
     * last start time is ignored, and a session shorter than 1 s is ignored. Here the division
     * happens before the cast. For example, a start 65,400 ms ago gives a duration of 65.
     */
    public void uploadStoryInfoLogInner(final String name, final int cid, final long beginListenTime, final String storyMode) {
        Logger.debug(TAG, "uploadStoryInfoLog ...");
        if (beginListenTime <= 1000 * 10) {
            MediaLog.logStoryLog("name:" + name + ";cid:" + cid + ";storyMode:" + storyMode + "... beginListenTime:" + beginListenTime);
            return;
        }

        if (beginListenTime == lastbeginTime) {
            Logger.debug(TAG, "this story info has update ... will exit ... name:" + name);
            return;
        }

        if (System.currentTimeMillis() - beginListenTime < 1000) {
            Logger.debug(TAG, "this story info 's duration is too short ... ... will exit ... name:" + name);
            return;
        }


        // Recorded before the send, so a second call for the same session is dropped even if the
        // first send fails. The listen cache covers that failure.
        lastbeginTime = beginListenTime;
        StoryInfoUpdateAction action = new StoryInfoUpdateAction();
        action.name = name;
        action.categoryid = cid;
        //(当前时间-开始时间) /1000
        action.duration = (int) ((System.currentTimeMillis() - beginListenTime) / 1000);
        action.readtime = System.currentTimeMillis();

        MediaLog.logStoryLog("用户已使用听听：" + name + ";cid:" + cid + ";使用时间：" + ToastUtils.formatTime((int) (action.duration) * 1000) + " ;mode:" + storyMode + "time:" + ToastUtils.formatDateTime(action.readtime));

        setBaseInfo(action);
        uploadStoryInfoLogInner(action);
        //开启 cache 投递
        loadListenDataCache();
    }

    /**
     * Writes to the debug log and to the story media log.
     */
    private void logStoryMessage(String m) {
        Logger.debug(TAG, "" + m);
        MediaLog.logStoryLog("" + m);
    }

    /**
     * Unlike the read-report upload, any failure is cached, status -1 included.
     */
    private void uploadStoryInfoLogInner(final StoryInfoUpdateAction action) {
        Request request = getRequest();
        request.setAction(ApiPath.UPLOAD_TING_DATA.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.UPLOAD_TING_DATA.getUrl()).body(request).resultType(getSimpleType())
                .json().callback(new CoreProvider.TaskCallbackWithCode() {
            @Override
            public void taskOk(String url, Object obj) {
                Logger.debug(TAG, "uploadStoryInfoLogInner ok ...");

            }

            @Override
            public void taskFail(String url, int httpStatus, Object msg) {
                Logger.debug(TAG, "taskFail: save story cache");
                saveDataCache(action);
            }
        }).execute();
    }

    /**
     * Building the TypeToken before setAction does not change the request; only the endpoint and
     * the id fields go into the body.
     */
    public void getHabitReport(CoreProvider.TaskCallbackWithCode<Response<HabitReportResult>> callback) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        action.initAllId();
        Type clb = new TypeToken<Response<HabitReportResult>>() {
        }.getType();
        request.setAction(ApiPath.HABIT_REPORT.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.HABIT_REPORT.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * Each file is named by the current millisecond in the listen cache directory.
     * loadListenDataCache deserializes these files back to StoryInfoUpdateAction.
     */
    private void saveDataCache(StoryInfoUpdateAction action) {
        try {
            IoUtils.saveObject(action, new File(LISTEN_DATACACHEDIR + File.separator + System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * If the directory is missing it is created and the method returns. If it cannot be listed,
     * the method also returns.
     */
    private void loadListenDataCache() {
        File f = new File(LISTEN_DATACACHEDIR);
        if (f == null || f.list() == null) {
            Logger.error(TAG, "listenCacheDir is null ...");

            boolean mkFileResult = false;
            if (!f.exists()) {
                mkFileResult = f.mkdirs();
            }
            if (mkFileResult) {
                Logger.error(TAG, "listenCacheDir is null ... will exit ... ");
                return;
            }
            return;
        }
        String[] files = f.list();
        int appendTime = 0;
        for (String name : files) {
            File cache = new File(f.getAbsolutePath() + File.separator + name);
            if (!cache.exists()) {
                Logger.error(TAG, "story cache file is wrong ...name:" + cache.getAbsolutePath());
                continue;
            }
            try {
                final StoryInfoUpdateAction action = (StoryInfoUpdateAction) IoUtils.loadObject(cache);
                CoreProvider.getPreferences().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug(TAG, "run: send story cache " + cache.getAbsolutePath());
                        uploadStoryInfoLogInner(action);
                        cache.delete();
                    }
                }, appendTime * 1000);
                appendTime += 1;
                cache.delete();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(TAG, "loadstoryDataCache: " + e.getMessage());
                Logger.error(TAG, "loadstoryDataCache: " + f.getAbsolutePath());
                if (cache.exists()) {
                    //直接删除
                    cache.delete();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                if (cache.exists()) {
                    //直接删除
                    cache.delete();
                }
            }
        }
    }

    /**
     * 推荐绘本
     *
     * @param pageindex 当前页数
     * @param pagesize  页面大小
     * @param callback
     */
    public void bookRecommend(int pageindex, int pagesize, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        SearchAudioAction dataBookId = new SearchAudioAction();
        dataBookId.babyid = CoreProvider.getPreferences().getBabyId();
        setBaseInfo(dataBookId);
        dataBookId.pageindex = pageindex;
        dataBookId.pagesize = pagesize;
        request.setAction(ApiPath.BOOK_RECOMMEND.getPath(), dataBookId);
        Type clb = new TypeToken<Response<BookRecommendResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.BOOK_RECOMMEND.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * @param type     类型
     * @param pageindex
     * @param pagesize
     * @param callback
     */
    public void supportBookList(int type, int pageindex, int pagesize, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        SearchSupportBookAction dataBookId = new SearchSupportBookAction();
        setBaseInfo(dataBookId);
        dataBookId.type = type;
        dataBookId.pageindex = pageindex;
        dataBookId.pagesize = pagesize;
        request.setAction(ApiPath.SUPPORT_BOOKLIST.getPath(), dataBookId);
        Type clb = new TypeToken<Response<BookRecommendResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.SUPPORT_BOOKLIST.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * 检索 subtag 标签
     *
     * @param subtag
     * @param callback
     */
    public void queryBookBySubTag(String subtag, CoreProvider.TaskCallbackWithCode callback) {
        // The subtag-only search asks for the first page of 20 results.
        queryBookByallTags(null, subtag, null, null, 0, 20, callback);
    }

    /**
     * The maintag-only search asks for up to 100 results on page 0.
     */
    public void queryCard(String maintag, CoreProvider.TaskCallbackWithCode callback) {
        queryBookByallTags(maintag, null, null, null, 0, 100, callback);
    }


    /**
     * maintag + subtag + age 筛选绘本
     *
     * @param subtag
     * @param age
     * @param callback
     */
    public void queryBookByTag(String maintag, String subtag, String age, int pageindex, int pagesize, CoreProvider.TaskCallbackWithCode callback) {
        queryBookByallTags(maintag, subtag, age, null, pageindex, pagesize, callback);
    }

    /**
     * 根据书名搜索绘本
     *
     * @param name
     * @param pageindex
     * @param pagesize
     * @param callback
     */
    public void queryBookByName(String name, int pageindex, int pagesize, CoreProvider.TaskCallbackWithCode callback) {
        // Trims the name and turns each inner space into "*". For example, "Big  Red Dog" becomes
        // "Big**Red*Dog". Each search field is set from its own argument, so the other filters are
        // null here.
        queryBookByallTags(null, null, null, name.trim().replace(" ", "*"), pageindex, pagesize, callback);
    }

    /**
     * 根据标签、年龄、书名搜索绘本
     *
     * @param maintag
     * @param subtag
     * @param age
     * @param name
     * @param callback
     */
    public void queryBookByallTags(String maintag, String subtag, String age, String name, int pageindex, int pagesize,
                                   CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        SearchBookByTagsAction dataBookId = new SearchBookByTagsAction();
        setBaseInfo(dataBookId);
        dataBookId.maintag = maintag;
        dataBookId.subtag = subtag;
        dataBookId.age = age;
        dataBookId.name = name;
        dataBookId.pageindex = pageindex;
        dataBookId.pagesize = pagesize;
        request.setAction(ApiPath.QUERY_BOOK.getPath(), dataBookId);
        Type clb = new TypeToken<Response<BookRecommendResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.QUERY_BOOK.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * 获取首页数据 HomePageResult
     *
     * @param callback
     */
    public void homePage(CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        BaseActionData dataSetInfo = new BaseActionData();
        setInfoNoBabyId(dataSetInfo);
        request.setAction(ApiPath.HOME_PAGE.getPath(), dataSetInfo);
        Type clb = new TypeToken<Response<HomePageResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.HOME_PAGE.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * 获取每日推荐端书
     *
     * @param day
     * @param callback
     */
    public void getDayRecBook(String day, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        RecBookAction action = new RecBookAction();
        action.day = day;
        setBaseInfo(action);
        request.setAction(ApiPath.REC_BOOKS.getPath(), action);
        Type clb = new TypeToken<Response<RecBookResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.REC_BOOKS.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }


    /**
     * 获取起跑线 绘本列表
     *
     * @param pageindex
     * @param pagesize
     * @param callback
     */
    public void getStartingLine(int pageindex, int pagesize, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        StartingLineAction action = new StartingLineAction();
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        setBaseInfo(action);
        request.setAction(ApiPath.SCRATCH_LIST.getPath(), action);
        Type clb = new TypeToken<Response<StartingLineResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.SCRATCH_LIST.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    //上传听听数据
    public void upLoadListenData(ListenDataAction.ListenDataBean bean, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        ListenDataAction action = new ListenDataAction();
        action.datas = new ArrayList<ListenDataAction.ListenDataBean>();
        action.datas.add(bean);
        setBaseInfo(action);
        request.setAction(ApiPath.UPLOAD_LISTEN_DATA.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.UPLOAD_LISTEN_DATA.getUrl()).body(request).resultType(getSimpleType()).json().callback(callback).execute();
    }

    /**
     * 快速检索和书名检索 不用剔除空格
     *
     * @param bookName 书名
     * @param callback
     */
    public void actionFindRealCartoon(String bookName, CoreProvider.TaskCallbackWithCode callback) {
        actionFindRealCartoon(bookName, true, callback);
    }

    /**
     * 根据书名查询封面信息
     *
     * @param bookName 书名
     * @param callback
     */
    public void actionFindFengmianImage(String bookName, CoreProvider.TaskCallbackWithCode<Response<ImageFengmianInfo>> callback) {
        Request request = getRequest();
        ImageFengmianInfoAction action = new ImageFengmianInfoAction();
        action.name = bookName;
        action.encrypt = true;//是否加密
        setBaseInfo(action);
        Type clb = new TypeToken<Response<ImageFengmianInfo>>() {
        }.getType();
        request.setAction(ApiPath.QUERY_BOOKSBYNAMES.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.QUERY_BOOKSBYNAMES.getUrl()).body(request).resultType(clb).json()
                .callback(callback).execute();
    }


    /**
     * 快速检索和书名检索 不用剔除空格
     *
     * @param bookName 书名
     * @param callback
     */
    public void actionFindRealCartoon(String bookName, boolean isMatch, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        BookQueryAction action = new BookQueryAction();
        action.name = bookName;
        action.match = isMatch;//快速检索
        action.encrypt = true;//是否加密
        action.feaversion = "3.2";//fea版本
        setBaseInfo(action);
        Type clb = new TypeToken<Response<BookQueryResult>>() {
        }.getType();
        request.setAction(ApiPath.QUERY.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.QUERY.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * Passes a null user id and no book filter, with the USER type ordinal and the SUBSCRIBE
     * status, and asks for up to 50 results.
     */
    public void audio4UserSearchAllSubscribe(CoreProvider.TaskCallbackWithCode callback) {
        audioSearch(null, null, SearchAudioAction.Type.USER.ordinal(), SearchAudioResult.Status.SUBSCRIBE.getType(),
                null, 0, 50, callback);
    }

    /**
     * 获取用户故事
     */
    public void audio4UserSearch(int pageindex, int pagesize, int status, CoreProvider.TaskCallbackWithCode callback) {
        audioSearch(CoreProvider.getPreferences().getUserId(), null,
                SearchAudioAction.Type.USER.ordinal(), status, null, pageindex, pagesize, callback);
    }

    /**
     * Fills the id fields by hand instead of calling initAllId. That lets userid be null or set by
     * the caller, while the hardware, baby and group ids still come from preferences.
     */
    public void audioSearch(Integer userid, Integer bookid, int type, int status, Integer bookindex, int pageindex, int pagesize,
                            CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        SearchAudioAction action = new SearchAudioAction();
        action.bookid = bookid;
        action.type = type;
        action.status = status;
        action.bookindex = bookindex;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.hardwareid = CoreProvider.getPreferences().getHardwareId();
        action.hardwaretype = CoreProvider.getPreferences().getHardwareType();
        action.userid = userid;
        action.babyid = CoreProvider.getPreferences().getBabyId();
        action.groupid = CoreProvider.getPreferences().getGroupId();
        request.setAction(ApiPath.AUDIO_SEARCH.getPath(), action);
        Type clb = new TypeToken<Response<SearchAudioResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.AUDIO_SEARCH.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * Uses the USER type ordinal as the content type.
     */
    public void audio4UserAdd(int contributor, String name, String url, int bookid, CoreProvider.TaskCallbackWithCode callback) {
        audioAdd(contributor, SearchAudioAction.Type.USER.ordinal(), name, url, bookid, callback);
    }

    /**
     * 添加故事音频
     *
     * @param contributor
     * @param type      content type
     * @param name      故事信息文件名
     * @param url       故事信息语音url
     * @param bookindex
     * @param callback
     */
    public void audioAdd(int contributor, int type, String name, String url, int bookindex, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        AddAudioAction dataSetInfo = new AddAudioAction(contributor, type, name, url, bookindex);
        setBaseInfo(dataSetInfo);
        request.setAction(ApiPath.AUDIO_ADD.getPath(), dataSetInfo);
        Type clb = new TypeToken<Response<AddAudioResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.AUDIO_ADD.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * Sends a one-item audiolist. The Audio bean is an inner class, so it is created through the
     * action instance.
     */
    public void audioUpdate(int bookid, int audioid, String url, int audiostatus, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        AudioUpdateAction action = new AudioUpdateAction();
        AudioUpdateAction.Audio bean = action.new Audio();
        bean.id = audioid;
        bean.status = audiostatus;
        bean.url = url;
        action.audiolist.add(bean);
        action.bookid = bookid;
        setBaseInfo(action);
        request.setAction(ApiPath.AUDIO_UPDATE.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.AUDIO_UPDATE.getUrl()).body(request).resultType(getSimpleType()).json().callback(callback).execute();
    }

    /**
     * repeal audio
     *
     * @param audioid  音频id
     * @param callback
     */
    public void audioRepeal(int audioid, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        AudioRepalAction dataSetInfo = new AudioRepalAction();
        dataSetInfo.audioid = audioid;
        //基本信息
        setBaseInfo(dataSetInfo);
        request.setAction(ApiPath.AUDIO_REPEAL.getPath(), dataSetInfo);
        CoreProvider.createTask().post().url(ApiPath.AUDIO_REPEAL.getUrl()).body(request).resultType(getSimpleType()).json().callback(callback).execute();
    }

    /**
     * 获取故事达人
     *
     * @param bookid   绘本id
     * @param callback
     */
    public void getAudioAuthors(String bookid, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        AudioAuthorsAction action = new AudioAuthorsAction();
        action.bookid = bookid;
        setBaseInfo(action);
        Type clb = new TypeToken<Response<AudioAuthorsResult>>() {
        }.getType();
        request.setAction(ApiPath.AUDIO_AUDIOAUTHORS.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.AUDIO_AUDIOAUTHORS.getUrl()).body(request).resultType(clb).json().callback(callback)
                .execute();
    }

    /**
     * 获取故事音频详情
     *
     * @param audioid
     * @param bookid
     * @param pageindex
     * @param pagesize
     * @param callback
     */
    public void getAudioDetail(String audioid, String bookid, int pageindex, int pagesize,
                               CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        AudioDetailAction action = new AudioDetailAction();
        action.audioid = audioid;
        action.bookid = bookid;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        setBaseInfo(action);
        request.setAction(ApiPath.AUDIO_AUDIODETAIL.getPath(), action);
        Type clb = new TypeToken<Response<AudioDetailResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.AUDIO_AUDIODETAIL.getUrl()).body(request).resultType(clb).json()
                .callback(callback).execute();
    }

    /**
     * 提交评论
     *
     * @param audioid    故事音频id
     * @param bookid     绘本id
     * @param filename   名称
     * @param audiopic   图片
     * @param audiotext  评论内容
     * @param commentid
     * @param commenteeid 被评论者id
     * @param commeneename 被评论者姓名
     * @param callback
     */
    public void submitCommentAudio(int audioid, int bookid, String filename, String audiopic, String audiotext,
                                   int commentid, int commenteeid, String commeneename, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        AudioCommentAction action = new AudioCommentAction();
        action.audioid = audioid;
        action.bookid = bookid;
        action.name = filename;
        action.image = audiopic;

        action.content = audiotext;
        action.commentid = commentid;
        action.commenteeid = commenteeid;
        action.commenteename = commeneename;
        setBaseInfo(action);
        Type clb = new TypeToken<Response<CommentAudioResult>>() {
        }.getType();
        request.setAction(ApiPath.AUDIO_COMMENTADUIO.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.AUDIO_COMMENTADUIO.getUrl()).body(request).resultType(clb).json()
                .callback(callback).execute();
    }

    /**
     * 邀请码
     *
     * @param callback
     */
    public void getInviteCode(CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        BaseActionData dataSetInfo = new BaseActionData();
        setBaseInfo(dataSetInfo);
        Type clb = new TypeToken<Response<InvitecodeResult>>() {
        }.getType();
        request.setAction(ApiPath.INVITECODE.getPath(), dataSetInfo);
        CoreProvider.createTask().post().url(ApiPath.INVITECODE.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * 邀请记录
     *
     * @param callback
     */
    public void getInviteInfo(CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        BaseActionData dataSetInfo = new BaseActionData();
        setBaseInfo(dataSetInfo);
        Type clb = new TypeToken<Response<InvitecodeInfoResult>>() {
        }.getType();
        request.setAction(ApiPath.INVITEINFO.getPath(), dataSetInfo);
        CoreProvider.createTask().post().url(ApiPath.INVITEINFO.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * 听听 申请绘本
     *
     * @param receiver
     * @param mobile
     * @param province
     * @param city
     * @param area
     * @param detail
     * @param booklist  申请绘本id
     * @param callback
     */
    public void applybooks(String receiver, String mobile, String province, String city, String area, String detail,
                           List booklist, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        ApplyCartoonAction action = new ApplyCartoonAction();
        action.receiver = receiver;
        action.mobile = mobile;
        action.province = province;
        action.city = city;
        action.area = area;
        action.detail = detail;
        action.booklist = booklist;
        setBaseInfo(action);
        request.setAction(ApiPath.APPLYBOOKS.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.APPLYBOOKS.getUrl()).body(request).resultType(getSimpleType()).json()
                .callback(callback).execute();
    }

    /**
     * 申请绘本 历史记录
     *
     * @param callback
     */
    public void applyhis(CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        BaseActionData dataSetInfo = new BaseActionData();
        setBaseInfo(dataSetInfo);
        Type clb = new TypeToken<Response<ApplyHistoryResult>>() {
        }.getType();
        request.setAction(ApiPath.APPLYHIS.getPath(), dataSetInfo);
        CoreProvider.createTask().post().url(ApiPath.APPLYHIS.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * 故事音频点击上传数据
     */
    public void countAudio(List<AudioCountAction.Audio> list, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        AudioCountAction dataSetInfo = new AudioCountAction();
        dataSetInfo.audiolist = list;
        setBaseInfo(dataSetInfo);
        request.setAction(ApiPath.AUDIO_COUNTAUDIO.getPath(), dataSetInfo);
        CoreProvider.createTask().post().url(ApiPath.AUDIO_COUNTAUDIO.getUrl()).body(request).resultType(getSimpleType())
                .json().callback(callback).execute();
    }

    /**
     * 设置绘本当前使用的音频
     *
     * @param audioid
     * @param bookid
     * @param callback
     */
    public void setCurrentAudio(int audioid, int bookid, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        AudioAction action = new AudioAction();
        action.bookid = bookid;
        action.audioid = audioid;
        setBaseInfo(action);
        request.setAction(ApiPath.AUDIO_SETCURRENTAUDIO.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.AUDIO_SETCURRENTAUDIO.getUrl()).body(request).resultType(getSimpleType())
                .json().callback(callback).execute();
    }

    /**
     * 点赞故事音频
     *
     * @param audioid
     * @param callback
     */
    public void likeAudio(int audioid, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        AudioAction action = new AudioAction();
        action.audioid = audioid;
        setBaseInfo(action);
        request.setAction(ApiPath.AUDIO_LIKEAUDIO.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.AUDIO_LIKEAUDIO.getUrl()).body(request).resultType(getSimpleType()).json()
                .callback(callback).execute();
    }

    /**
     * 举报
     *
     * @param type       举报对象类型
     * @param reporttype 举报类型
     * @param objectid   举报对象id
     * @param content    举报内容
     * @param callback
     */
    public void report(int type, String reporttype, int objectid, String content, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        ReportAction action = new ReportAction();
        action.type = type;
        action.reporttype = reporttype;
        action.content = content;
        action.objectid = objectid;
        setBaseInfo(action);
        request.setAction(ApiPath.QUERY_REPORT.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.QUERY_REPORT.getUrl()).body(request).resultType(getSimpleType()).json()
                .callback(callback).execute();
    }

    //删除故事音频
    public void audioDelete(int contributorid, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        DeleteAudioAction action = new DeleteAudioAction(contributorid);

        setBaseInfo(action);
        request.setAction(ApiPath.AUDIO_DELETE.getPath(), action);
        CoreProvider.createTask().post().url(ApiPath.AUDIO_DELETE.getUrl()).body(request).resultClass(Response.class).json()
                .callback(callback).execute();
    }

    /**
     * 获取看绘本报告记录
     *
     * @param pageindex
     * @param pagesize
     * @param callback
     */
    public void getReadReport(int pageindex, int pagesize, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        ReadReportAction action = new ReadReportAction();
        action.initUserAndGroup();
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        request.setAction(ApiPath.READ_REPORT.getPath(), action);
        Type clb = new TypeToken<Response<ReadReportResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.READ_REPORT.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * Thin wrapper kept so that every request builder fills its ids the same way.
     */
    private void setBaseInfo(BaseActionData action) {
        action.initAllId();
    }

    /**
     * Fills the ids from preferences by hand. groupid is the user id as text, and babyid is left
     * unset.
     */
    private void setInfoNoBabyId(BaseActionData action) {
        action.hardwareid = CoreProvider.getPreferences().getHardwareId();
        action.hardwaretype = CoreProvider.getPreferences().getHardwareType();
        action.userid = CoreProvider.getPreferences().getUserId();
        action.groupid = "" + CoreProvider.getPreferences().getUserId();
    }

    /**
     * 获取月阅读情况
     *
     * @param year
     * @param callback
     */
    public void getMonthreadrecord(int year, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        ReadMonthAction action = new ReadMonthAction();
        action.year = year;
        action.initAllId();
        request.setAction(ApiPath.MONTH_READ_RECORD.getPath(), action);
        Type clb = new TypeToken<Response<ReadMonthResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.MONTH_READ_RECORD.getUrl()).body(request).resultType(clb).json()
                .callback(callback).execute();
    }

    /**
     * 获取日阅读情况
     *
     * @param starttime
     * @param endtime
     * @param pageindex
     * @param pagesize
     * @param callback
     */
    public void getDayReadrecord(long starttime, long endtime, int pageindex, int pagesize,
                                 CoreProvider.TaskCallbackWithCode<Response<DayReadReportResult>> callback) {
        Request request = getRequest();
        ReadDayAction action = new ReadDayAction();
        action.starttime = starttime;
        action.endtime = endtime;
        action.pageindex = pageindex;
        action.pagesize = pagesize;
        action.initAllId();
        request.setAction(ApiPath.DAY_READ_RECORD.getPath(), action);
        Type clb = new TypeToken<Response<DayReadReportResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.DAY_READ_RECORD.getUrl()).body(request).resultType(clb).json().callback(callback)
                .execute();
    }

    /**
     * 添加自定义绘本
     *
     * @param callback
     */
    public void addUserDIYCartoon(ETCBAction action, CoreProvider.TaskCallbackWithCode<Response<ETCBResult>> callback) {
        Request request = getRequest();
        action.initAllId();
        action.feaversion = "3.2";
        request.setAction(ApiPath.ADD_RECORDBOOK.getPath(), action);
        Type clb = new TypeToken<Response<ETCBResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.ADD_RECORDBOOK.getUrl()).body(request).resultType(clb).json().callback(callback)
                .execute();
    }

    /**
     * 自定义绘本 重新制作
     *
     * @param callback
     */
    public void againDIYCartoon(ETCBAction action, CoreProvider.TaskCallbackWithCode<Response<ETCBResult>> callback) {
        Request request = getRequest();
        action.initAllId();
        action.feaversion = "3.2";
        request.setAction(ApiPath.UPDATE_RECORDBOOK.getPath(), action);
        Type clb = new TypeToken<Response<ETCBResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.UPDATE_RECORDBOOK.getUrl()).body(request).resultType(clb).json().callback(callback)
                .execute();
    }

    /**
     * Callbacks fired by synchronizedLocalBookList. beginDownloadResource comes first, then
     * diyDownloading for each progress value, and diyDownloadSuccess once every queued book has
     * reached 100. noDownloadResource fires instead when nothing needs downloading.
     */
    public interface DIYDownloadListener {
        void beginDownloadResource();

        void diyDownloading(String name, int progress);

        void diyDownloadSuccess();

        void noDownloadResource();

    }

    public void setDIYDownloadListener(DIYDownloadListener diyDownloadListener) {
        this.mDIYDownloadListener = diyDownloadListener;
    }

    /**
     * Static handler that edits the fengmian fea file. When it is null, removals and merges are
     * logged and skipped.
     */
    private static DIYFmDbManager.FeaHandleListioner feaHandler;

    public static void regFeaHandleTask(DIYFmDbManager.FeaHandleListioner feaHandlerListioner) {
        feaHandler = feaHandlerListioner;
    }

    public int getFmVersionOnline() {
        return FmVersionOnline;
    }

    /**
     * Runs the sync on the shared runner and logs any exception, so a failure cannot reach the
     * caller's thread.
     */
    public void synchronizedMakerFengmianFeaFile() {
        CoreProvider.getRunnerCenter().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronizedMakerFengmianFeaFileInner();
                } catch (Exception e) {
                    e.printStackTrace();
                    logWarn("!!!synchronizedMakerFengmianFeaFile ... error ..." + e);
                }
            }
        });
    }

    /**
     * Both my_fm files must exist first. Each unlinked entry in the VersionFile is then either
     * removed or refreshed. A book missing from makerOnlineIndex has its fea removed from the
     * library, and its version entry is dropped only if that removal succeeds. Other books are
     * merged again, with forceUpdate set when the online URL differs.
     */
    private void synchronizedMakerFengmianFeaFileInner() {
        if (!(FileUtils.fileExists(FENGMIAN_FEA) && FileUtils.fileExists(FENGMIAN_FEAD))) {
            logWarn("no fengmian db exist ... will return from synchronizedMakerFengmianFeaFile ...");
            return;
        }

        // getInstance() returns this same object. It re-reads the version file from disk, so
        // entries saved by other chains are seen.
        VersionFile loaclVersion = CartoonManager.getInstance().getVersionFile();
        VersionFile currentVersion = null;
        if (loaclVersion == null) {
            currentVersion = new VersionFile();
        } else {
            currentVersion = loaclVersion;
        }

        Set<VersionFile.VersionInfo> linkdIndex = currentVersion.getUnLinkdIndex();
        if (linkdIndex == null || linkdIndex.size() <= 0) {
            logWarn("version file has no maker book ... ");
            return;
        }

        for (VersionFile.VersionInfo info : linkdIndex) {
            if (info == null) {
                continue;
            }
            if (isNeedDel(info.getBook())) {
                logWarn("will del diy book:" + info.getBook());
                //在线列表中没有 那么更新fm
                boolean isDelFMOK = removeFeaFromFMLocal(info.getBook());
                logWarn("del fmdb " + (isDelFMOK ? "ok" : "fail") + " ... diy book:" + info.getBook());
                if (isDelFMOK) {
                    removeBookFromVersion(info.getBook());
                    logWarn("del version ok ... diy book:" + info.getBook());
                }
                continue;
            }

            boolean forceUpdate = isNeedUpdateForMaker(info);
            logWarn("will sync forceUpdate:" + forceUpdate + " diy book:" + info.getBook());
            //url 有改变时需要更新fea
            Logger.error(TAG, "自制成功同步开始");
            synchronizedMakerSingle(info.getBook(), info.getUrl(), info.getVersion(), forceUpdate);
            logWarn("sync diy book ok ..." + info.getBook());
        }
    }

    /**
     * A null index means putMakerOnlineList has not run, and that is treated as "delete". That is
     * why the list must be stored before this sync runs.
     */
    private boolean isNeedDel(String book) {
        if (makerOnlineIndex == null) {
            logWarn("isNeedDel makerOnlineIndex is null ... ");
            return true;
        }
        MyBookResult.Book onlineInfo = makerOnlineIndex.get(book);
        return onlineInfo == null;
    }

    /**
     * 在线列表中的url 是否和本地配置中的url不同
     *
     * @param versionInfo 本地配置
     * @return
     */
    private boolean isNeedUpdateForMaker(VersionFile.VersionInfo versionInfo) {
        if (makerOnlineIndex == null || versionInfo == null) {
            logWarn("makerOnlineIndex or info ....info:" + versionInfo + ";makerOnlineIndex:" + makerOnlineIndex);
            return true;
        }

        MyBookResult.Book bookInfo = makerOnlineIndex.get(versionInfo.getBook());
        if (bookInfo == null || TextUtils.isEmpty(bookInfo.url)) {
            logWarn("bookInfo is null ....book:" + versionInfo.getBook());
            return true;
        }

        logWarn("isNeedUpdateForMaker ... info :" + versionInfo + ";onlineInfo:" + bookInfo);
        return !bookInfo.url.equals(versionInfo.getUrl());
    }

    /**
     * Index of the fengmian fead file, rebuilt when its versionFea no longer matches
     * getFengmianDBVersion. downloadFeatureFile sets it to null after installing a new library,
     * which forces a rebuild.
     */
    private IndexSearch indexFMSearch;
    private IndexSearch fea2FMSearch;

    /**
     * Returns true when the book is not in the library, since there is nothing to remove. Returns
     * false when the files are missing, when the index cannot load, when there is no handler, or
     * on an exception. The order is: remove the fea entry, then the index entry, then the local
     * book directory.
     */
    private boolean removeFeaFromFMLocal(String bookName) {
        if (!(FileUtils.fileExists(FENGMIAN_FEAD) && FileUtils.fileExists(FENGMIAN_FEA))) {
            logWarn("封面库不存在...");
            return false;
        }

        if (indexFMSearch == null || indexFMSearch.versionFea != getInstance().getFengmianDBVersion()) {
            indexFMSearch = new IndexSearch();
            boolean isFMOK = indexFMSearch.init(FENGMIAN_FEAD);
            if (!isFMOK) {
                logWarn("fm fead init error ... will del ....");
                return isFMOK;
            }
            indexFMSearch.versionFea = getInstance().getFengmianDBVersion();
            logWarn("fm init and get version:" + indexFMSearch.versionFea);
        }

        try {
            if (indexFMSearch.hasBook(bookName)) {
                if (feaHandler != null) {
                    //1 获取旧id
                    int oldIndex = indexFMSearch.getIndexFromBookName(bookName);
                    //2 删除旧文件
                    //3 更新索引数据
                    boolean isDel = false;
                    long delSize = feaHandler.removeFeaFromFile(FENGMIAN_FEA, oldIndex, bookName);
                    // The index entry is removed only if the handler reports a positive result
                    // from the fea file. The book directory is removed only after the index
                    // removal succeeds.
                    if (delSize > 0) {
                        isDel = indexFMSearch.removeBookFromFM(oldIndex);
                        //索引删除成功后 删除本地文件
                        if (isDel) {
                            logWarn("del local book dir ..." + bookName);
                            CartoonBookManager.deleteBook(bookName);
                        }
                    }

                    logWarn("del old fea from fmdb ..." + "r:" + (isDel) + ";old index:" + oldIndex + ";rid:" + delSize);
                    return isDel;
                } else {
                    logWarn("feaHandler is null ...");
                    return false;
                }
            } else {
                logWarn("fmdb has no book name:" + bookName);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            logWarn("add book fea fail ... ...err:" + e);
            return false;
        }
    }

    /**
     * Merges one book's fea file into the fengmian library. A book already present is skipped
     * unless forceUpdate is true, in which case the old entry is removed first. The book's own
     * fead gives the slot index, and feaHandler appends the fea data. The new entry count must
     * equal the old index size plus one. Example: 120 plus one gives 121, and the index and
     * syncDIYOK are updated.
     */
    private void addFeaToFMLocal(String bookName, boolean forceUpdate) {
        if (!CartoonBookManager.isFeaExist(bookName)) {
            logWarn("addFeaToFMLocal ... book has no fea ..." + bookName);
            return;
        }

        if (!FileUtils.fileExists(FENGMIAN_FEAD)) {
            logWarn("封面库不存在...");
            return;
        }
        if (indexFMSearch == null || indexFMSearch.versionFea != getInstance().getFengmianDBVersion()) {
            indexFMSearch = new IndexSearch();
            boolean isFMOK = indexFMSearch.init(FENGMIAN_FEAD);
            if (!isFMOK) {
                logWarn("fengmian fead init fail ... fm.fead will del ...");
                return;
            }
            indexFMSearch.versionFea = getInstance().getFengmianDBVersion();
        }

        //自制绘本参与
        try {
            if (indexFMSearch.hasBook(bookName)) {
                if (!forceUpdate) {
                    logWarn("diy book fea has add fm ... ...book:" + bookName);
                    return;
                } else {
                    if (feaHandler != null) {
                        //1 获取旧id
                        int oldIndex = indexFMSearch.getIndexFromBookName(bookName);
                        //2 删除旧文件
                        //3 更新索引数据
                        long delSize = feaHandler.removeFeaFromFile(FENGMIAN_FEA, oldIndex, bookName);
                        logWarn("del old fea from fmdb ..." + "r:" + (indexFMSearch.removeBookFromFM(oldIndex)) + ";old index:" + oldIndex + " dbsize:" + delSize);
                    }
                }
            }
            logWarn("fm db has no this book... will add fea to fm ...book:" + bookName);


            String fea = LocalFeatureCfg.init().getLocalFeaturePathByCatoonName(bookName);
            String fead = LocalFeatureCfg.init().getLocalFeatureMappingPathByCatoonName(bookName);
            if (feaHandler != null) {
                //构建fead
                fea2FMSearch = new IndexSearch();
                boolean isInitOK = fea2FMSearch.init(fead);
                if (!isInitOK) {
                    logWarn("diy book  fead init fail ... fead will del..." + fead);
                    return;
                }

                //确认新书的位置
                int emptyIndex = fea2FMSearch.getFengmianIndex();
                logWarn("find fea index :" + emptyIndex);

                //添加索引数据和文件
                long size = feaHandler.handleFeaFile(fea, FENGMIAN_FEA, emptyIndex);
                // oldSize comes from the fead index, which handleFeaFile does not touch. So it is
                // still the count from before the append.
                long oldSize = indexFMSearch.getSize();

                if (size <= 0) {
                    logWarn("add book fea fail...r:" + size + " ...feaIndex:" + emptyIndex + " ...book:" + bookName);
                    return;
                }

                // With more entries than expected, extra entries are removed from the end one at a
                // time, and the loop stops at the first result that is not the expected count.
                // With no gain, the fengmian version is reset so the next synchronizedFea
                // downloads the library again.
                if (size != oldSize + 1) {
                    logWarn("add book fea fail ... size not right ... feaSize:" + size + ";feadSize:" + oldSize);
                    long wrongIndexs = size - oldSize;
                    //多出的fea 需要逐个移除
                    if (wrongIndexs > 0) {
                        for (int i = 1; i <= wrongIndexs; i++) {
                            long r = feaHandler.removeFeaFromFile(FENGMIAN_FEA, (int) size - (1 * i), null);
                            if (r != size - 1 * i) {
                                logWarn("add fail ,then remove more fea fail ... i:" + i);
                                break;
                            }
                        }
                    } else {
                        getInstance().resetFengmianVersion();
                        logWarn("fm fea size is less ... will reset fengmian version ... ");
                    }
                    return;
                }


                //更新索引信息(fead)
                indexFMSearch.addBookToFeadBack(bookName);
                logWarn("add book fea ok ..." + "r:" + size + " ...feaIndex:" + emptyIndex + " ...book:" + bookName);
                if (feaHandler != null) {
                    feaHandler.syncDIYOK(bookName);
                }
            } else {
                logWarn("feaHandler is null ... ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            logWarn("add book fea fail ... ...err:" + e);
        }
    }

    /**
     * If the book's fea file is already local, the method merges it and saves the version, keeping
     * the stored URL. Otherwise it only fetches the etcb file. The merge then happens later, when
     * downloadFeaMappingFile finishes for this book.
     */
    public void synchronizedMakerSingle(String book, String url, int version, boolean forceUpdate) {
        if (CartoonBookManager.isFeaExist(book)) {
            logWarn("fea exist ... will add fea to fm ... " + book + "... forceUpdate:" + forceUpdate);
            addFeaToFMLocal(book, forceUpdate);
            saveLocalCartoonVersion(version, book);
            return;
        }
        logWarn("fea not exist ... will sync book res and fea ... " + book);
        syncCartoonDownload(book, url, CartoonMode.useMaker, version);
    }


    /**
     * 联网更新封面库
     *
     * @param feaUrl
     * @param feadUrl
     * @param md5Fea
     * @param md5Fead
     * @param version
     */
    public void synchronizedFea(final String feaUrl, final String feadUrl, final String md5Fea,
                                final String md5Fead, int version) {
        File fileFea = new File(DIYFmDbManager.BASEFILEPATHFENGMIAN + "/fm_new.fea");
        File fileFead = new File(DIYFmDbManager.BASEFILEPATHFENGMIAN + "/fm_new.fead");
        int FEAVERSION = getLocalCartoonVersion("fengmian");
        FmVersionOnline = version;
        if (version <= FEAVERSION) {
            if (SystemManager.getInstance().fmRefreshListen != null) {
                SystemManager.getInstance().fmRefreshListen.receive(getFmVersionOnline(), false);
            }
            logDebug("now fea lib is new ...version:" + version + ";local version:" + FEAVERSION);
            return;
        }
        if (SystemManager.getInstance().fmRefreshListen != null) {
            SystemManager.getInstance().fmRefreshListen.receive(getFmVersionOnline(), true);
        }
        logDebug("now fea lib is old ...version:" + version + ";local version:" + FEAVERSION);
        downloadFeatureFile(new String[]{feaUrl, feadUrl}, FENGMIAN_BOOK_NAME, new File[]{fileFea, fileFead},
                new String[]{md5Fea, md5Fead}, 0, version, 0);


    }

    /**
     * isFeadFile selects the array slot: 0 is the fea file and 1 the fead file. MD5 failures and
     * download failures share errorCount and stop at 5. A verified fea starts the fead download
     * with the count reset. A verified fead installs both files, saves the version under the fea
     * URL and merges the maker books again.
     */
    private void downloadFeatureFile(final String[] fea, final String bookName, final File[] feaFile, final String[] md5s,
                                     final int isFeadFile, final int version, final int errorCount) {
        logDebug("will download fea files :" + fea);
        CartoonManager.getInstance(CoreProvider.getPreferences().getContext()).downloadCartoon(fea[isFeadFile], bookName, new CoreProvider.TaskCallbackWithCode<File>() {
            @Override
            public void taskOk(String url, File obj) {
                boolean flag = obj.renameTo(feaFile[isFeadFile]);
                Logger.debug(TAG, "src exit .." + obj.exists() + "obj isInvalid des exit " + feaFile[isFeadFile].exists() + " rename " + flag);
                // A missing MD5 counts as a failed check, so a file is never installed without a
                // checksum. The bad file is deleted before the retry.
                if (isNoMD5(md5s[isFeadFile]) || !Md5Utils.checkFileMd5(feaFile[isFeadFile], md5s[isFeadFile])) {
                    //校验失败 需要从下载开始
                    int newErrorCount = errorCount + 1;
                    if (SystemManager.getInstance().fmRefreshListen != null) {
                        // The third argument becomes true when the count reaches 5, the attempt at
                        // which this chain stops.
                        SystemManager.getInstance().fmRefreshListen.error(-5, newErrorCount, newErrorCount < 5 ? false : true, " md5 false ");
                    }
                    logDebug("downloadFeatureFile checkFileMD5 is false ....error count:" + newErrorCount);
                    feaFile[isFeadFile].delete();
                    if (newErrorCount >= 5) {
                        logDebug("==========================>>>>fea error is more .... the fea url or md5 is error.....");
                        return;
                    }
                    downloadFeatureFile(fea, bookName, feaFile, md5s, isFeadFile, version, newErrorCount);
                    return;
                }
                logDebug(feaFile[isFeadFile].getAbsolutePath() + " has download suc...");
                logDebug("will next ... isFeadFile:" + isFeadFile);
                //fea 和 fead 都已下载
                if (isFeadFile == 1) {
                    logDebug("will rename fea & fead file ... ");
                    boolean isFeaOk = feaFile[0].renameTo(new File(FENGMIAN_FEA));
                    String feadNewPath = null;
                    if (entryFileCallBack != null) {
                        Logger.debug(TAG, "path" + feaFile[1].getAbsolutePath());
                        feadNewPath = feaFile[1].getAbsolutePath() + "_1";
                        entryFileCallBack.entryFile(feaFile[1].getAbsolutePath(), feadNewPath);
                        if (new File(feadNewPath).exists() && new File(feadNewPath).length() > 1000) {
                            feaFile[1].delete();
                        }
                    }
                    boolean isFeadOk;
                    // The hook's output replaces the raw fead only if it exists and is larger than
                    // 1000 bytes. Otherwise the downloaded file is installed as it is.
                    if (!TextUtils.isEmpty(feadNewPath) && new File(feadNewPath).exists() && new File(feadNewPath).length() > 1000) {
                        isFeadOk = new File(feadNewPath).renameTo(new File(FENGMIAN_FEAD));
                    } else {
                        isFeadOk = feaFile[1].renameTo(new File(FENGMIAN_FEAD));
                    }
                    logDebug("fea copy result ... isFeaOk:" + (isFeaOk) + ";isFeadOk:" + isFeadOk);
                    if (!isFeaOk || !isFeadOk) {
                        //拷贝失败 重新下载
                        logDebug("will retry download fea & fead files ..." + "newErrorCount:" + errorCount);
                        int newErrorCount = errorCount + 1;
                        if (SystemManager.getInstance().fmRefreshListen != null) {
                            SystemManager.getInstance().fmRefreshListen.error(-6, newErrorCount, false, "file no exists false");
                        }
                        // A failed rename restarts from the fea file if the fea rename failed,
                        // otherwise from the fead file, with the error count raised by one.
                        downloadFeatureFile(fea, bookName, feaFile, md5s, isFeaOk ? 1 : 0, version, newErrorCount);
                        return;
                    }
                    //更新封面库索引fead
                    indexFMSearch = null;
                    saveLocalCartoonVersion(version, bookName, fea[0]);
                    logWarn("will sync maker fengming fea ... ");
                    synchronizedMakerFengmianFeaFile();
                    if (SystemManager.getInstance().fmRefreshListen != null) {
                        SystemManager.getInstance().fmRefreshListen.ok();
                    }
                } else {
                    logDebug("will next to download fead file ... ");
                    downloadFeatureFile(fea, bookName, feaFile, md5s, 1, version, 0);
                }
            }

            @Override
            public void taskFail(String url, int httpStatus, Object msg) {
                int newErrorCount = errorCount + 1;
                logDebug("download fail ... will retry ... :" + url + ",httpStatus:" + httpStatus + ";msg:" + msg + ";newErrorCount:" + errorCount);
                if (SystemManager.getInstance().fmRefreshListen != null) {
                    SystemManager.getInstance().fmRefreshListen.error(-4, newErrorCount, newErrorCount < 5 ? false : true, "file no exists false");
                }
                if (newErrorCount >= 5) {
                    logDebug("==========================>>>>taskFail ... fea error is more .... the fea url or md5 is error.....");
                    return;
                }

                downloadFeatureFile(fea, bookName, feaFile, md5s, isFeadFile, version, newErrorCount);
            }
        }, new CoreProvider.DownloadProgressListener() {
            @Override
            public void progress(String url, int c, int total) {
                // Keeps the bar monotonic across the two files. During the fea download, values
                // above 98 are scaled by 0.98, so 100 becomes 98. During the fead download, values
                // below 98 become 98 plus 2% of the value, so 50 becomes 99. The result is then
                // clamped to 0..100.
                if (isFeadFile == 1) {
                    c = (int) (c >= 98 ? c : 98 + (c * 0.02f));
                } else {

                    c = (int) (c <= 98 ? c : c * 0.98f);
                }
                c = c <= 0 ? 0 : c;
                c = c >= 100 ? 100 : c;
                if (SystemManager.getInstance().fmRefreshListen != null) {
                    SystemManager.getInstance().fmRefreshListen.progress(url, c, total);
                }
            }
        });

    }


    /**
     * Returns true for a null or empty checksum, and logs that nothing can be checked.
     */
    private boolean isNoMD5(String md5) {
        boolean isNone = TextUtils.isEmpty(md5);
        if (isNone) {
            logDebug("here no md5 for check ....");
        }
        return isNone;
    }

    /**
     * 重置本地封面库版本号
     */
    public synchronized void resetFengmianVersion() {
        saveLocalCartoonVersion(-1, FENGMIAN_BOOK_NAME);
    }


    /**
     * 重置本地所有版本号
     */
    public synchronized void resetALLVersion() {
        saveVerisonFile(new VersionFile());
    }


    /**
     * Keeps the URL already stored for the book, or "" when there is none, and changes only the
     * version.
     */
    private synchronized void saveLocalCartoonVersion(int version, String bookName) {
        VersionFile file = getVersionFile();
        if (file == null) {
            file = new VersionFile();
        }
        VersionFile.VersionInfo info = file.getVersionInfo(bookName);
        saveLocalCartoonVersion(version, bookName, info != null ? info.getUrl() : "");
    }

    /**
     * Loads the file, updates it and writes it back while holding this object's lock, so the
     * download callbacks cannot interleave their updates. localFMVersion is updated only when
     * bookName is the same String object as the constant, because the test uses ==.
     */
    private synchronized void saveLocalCartoonVersion(int version, String bookName, String url) {
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        versionFile.addVersionInfo(bookName, version, url);
        saveVerisonFile(versionFile);
        if (bookName == FENGMIAN_BOOK_NAME) {
            this.localFMVersion = version;
        }
    }

    /**
     * Removes the book's entry under the same lock and writes the whole file back.
     */
    private synchronized void removeBookFromVersion(String bookName) {
        VersionFile file = getVersionFile();
        if (file == null) {
            file = new VersionFile();
        }
        file.delVersionInfo(bookName);
        saveVerisonFile(file);
    }

    /**
     * clearIndex runs before every write.
     */
    private void saveVerisonFile(VersionFile file) {
        file.clearIndex();
        JsonUtils2.saveJson(file, new File(VersionFile.PATH));
    }

    /**
     * Creates an empty file when none exists. If parsing throws, the file is deleted and null is
     * returned. Every caller in this class then starts again from a new VersionFile.
     */
    public VersionFile getVersionFile() {
        File file = new File(VersionFile.PATH);
        if (!file.exists()) {
            FileUtils.createParentDirs(VersionFile.PATH);
            FileUtils.createFile(VersionFile.PATH);
        }
        try {
            VersionFile versionFile = JsonUtils2.loadJson(file, VersionFile.class);
            if (versionFile != null) {
                versionFile.clearIndex();
            }
            return versionFile;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
            return null;
        }
    }


    /**
     * Returns 1 when the version file cannot be read. Returns 0 for fengmian when fm.fea or
     * fm.fead is missing. Returns the stored version when the file reports used(), and 1
     * otherwise.
     */
    private synchronized int getLocalCartoonVersion(String bookName) {
        VersionFile file = getVersionFile();
        if (file == null) {
            Logger.error(TAG, "getLocalCartoonVersion ... versionFile is null ...");
            return 1;
        }
        //检测文件是否存在
        if (FENGMIAN_BOOK_NAME.equals(bookName)) {
            File fea = new File(DIYFmDbManager.BASEFILEPATHFENGMIAN + "/fm.fea");
            File fead = new File(DIYFmDbManager.BASEFILEPATHFENGMIAN + "/fm.fead");
            boolean existFea = fea.exists();
            boolean existFead = fead.exists();
            if (!existFea || !existFead) {
                logDebug("getLocalCartoonVersion " + bookName + " fail;fea file:" + existFea + ";fead file:" + existFead);
                return 0;
            }
        }
        if (file.used()) {
            return file.getVersionFromBook(bookName);
        }
        return 1;
    }

    /**
     * Reloads only while the cached value is 0 or less. An exception keeps the previous value.
     */
    public int getFengmianDBVersion() {
        try {
            if (this.localFMVersion <= 0) {
                localFMVersion = getLocalCartoonVersion("fengmian");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localFMVersion;
    }


    /**
     * First, when online, it queues the version -11 books that have a name and a URL and are not
     * complete locally, and sets up DIY progress tracking for them. Then it checks every entry. A
     * complete book with version -3 or -11 is compared by URL, and any other complete book by
     * number, deleting its directories when it is out of date. An incomplete version -11 book gets
     * its etcb file fetched.
     */
    public void synchronizedLocalBookList(List<VersionFile.VersionInfo> bookList, boolean isOnline) {

        List<VersionFile.VersionInfo> downLoadBook = new ArrayList<>();//本次需要下载的绘本
        VersionFile versionFile = getVersionFile();
        if (versionFile == null) {
            versionFile = new VersionFile();
        }
        // With a null or empty list it reports noDownloadResource and returns before any checks.
        if (bookList == null || bookList.size() <= 0) {
            if (mDIYDownloadListener != null) {
                mDIYDownloadListener.noDownloadResource();
            }

            logDebug("no book need synchronizedLocalBookList ......");

            return;
        }

        if (isOnline) {

            for (VersionFile.VersionInfo info : bookList) {
                if (!TextUtils.isEmpty(info.getBook()) && CartoonBookManager.isBookComplete(info.getBook())) {
                    continue;
                } else if (info.getVersion() == -11 && !TextUtils.isEmpty(info.getBook()) && !TextUtils.isEmpty(info.getUrl())) {
                    downLoadBook.add(info);
                }
            }
            if (downLoadBook.size() > 0) {
                downdCount = 0;
                if (mDIYDownloadListener != null) {
                    mDIYDownloadListener.beginDownloadResource();
                }
                regDIYDownLoadProgress(new CoreProvider.ProgressListener() {
                    @Override
                    public void progress(final String book, final int progress, final int total) {
                        if (mDIYDownloadListener != null) {
                            mDIYDownloadListener.diyDownloading(book, progress);
                        }

                        if (progress >= 100) {
                            // Posting to the preferences thread keeps the counter updates in
                            // order. The batch completes when the count equals the number of
                            // queued books. For example, with 3 books it completes on the third
                            // book to reach 100.
                            CoreProvider.getPreferences().post(new Runnable() {
                                @Override
                                public void run() {
                                    downdCount++;
                                    Logger.error(TAG, "下载DIYbook" + book + "    progress==" + progress);
                                    if (downLoadBook.size() == downdCount) {
                                        Logger.error(TAG, "进行同步");
                                        regDIYDownLoadProgress(null);
                                        if (mDIYDownloadListener != null) {
                                            mDIYDownloadListener.diyDownloadSuccess();
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            } else {
                if (mDIYDownloadListener != null) {
                    mDIYDownloadListener.noDownloadResource();
                }
            }
        }
        int localData = 0;
        for (VersionFile.VersionInfo info : bookList) {
            // The book name comes from the server list, so it must resolve inside the first root
            // before any directory is deleted or created for it.
            if (!TextUtils.isEmpty(info.getBook()) && !isInsideDir(CartoonBookManager.getBookRoots().get(0), info.getBook())) {
                logDebug("book name out of book root ... " + info.getBook());
                continue;
            }
            if (!TextUtils.isEmpty(info.getBook()) && CartoonBookManager.isBookComplete(info.getBook())) {
                localData = versionFile.getVersionFromBook(info.getBook());
                final int version = info.getVersion();
                // For these two version values, a changed URL means the content changed. The
                // book's directories and the DIYFmDbManager fengmian fea and fead files are
                // deleted.
                if (version == -3 || version == -11) {
                    String localurl = versionFile.getUrlFromBook(info.getBook());
                    if(info.getUrl()==null){
                        logDebugFlag("url is null...bookName:" + info.getBook() + "  not syncCartoonDownload ...", version == -11);
                        continue;
                    }
                    if (info.getUrl().equals(localurl)) {
                        //协议地址一样
                        logDebugFlag("no new version ...bookName:" + info.getBook() + "  not syncCartoonDownload ...", version == -11);

                    } else {
                        logDebugFlag("audio book:" + info.getBook() + " will syncCartoonDownload ...", version == -11);
                        List<String> list = CartoonBookManager.getBookDirs(info.getBook());
                        for (String path : list) {
                            File file = new File(path);
                            FileUtils.deleteRecursively(file);
                            File f1 = new File(DIYFmDbManager.FENGMIAN_FEA);
                            File f2 = new File(DIYFmDbManager.FENGMIAN_FEAD);
                            if (f1.exists())
                                f1.delete();
                            if (f2.exists())
                                f2.delete();
                        }
                    }

                } else if(version>localData){
                    List<String> list = CartoonBookManager.getBookDirs(info.getBook());
                    logDebug("book:" + info.getBook() + " old version:" + localData + ";new version:" + version + " will syncCartoonDownload ...");
                    for (String path : list) {
                        File file = new File(path);
                        FileUtils.deleteRecursively(file);
                        File f1 = new File(DIYFmDbManager.FENGMIAN_FEA);
                        File f2 = new File(DIYFmDbManager.FENGMIAN_FEAD);
                        if (f1.exists())
                            f1.delete();
                        if (f2.exists())
                            f2.delete();
                    }
                }else{
                    logDebug("book:" + info.getBook() + " old version:" + localData + ";new version:" + version+ " not syncCartoonDownload ...");
                }
            } else {
                // Only version -11 books are fetched when they are missing locally. Every other
                // missing book is skipped.
                if (info.getVersion() == -11) {
                    logWarn("this user maker book will download ... name:" + info.getBook() + ";version:" + info.getVersion());
                } else {
                    Logger.debug(TAG, "here is no book  ... " + info.getBook());
                    continue;
                }

                if (TextUtils.isEmpty(info.getBook()) || TextUtils.isEmpty(info.getUrl())) {
                    logWarn("the url or book is null ... book:" + info);
                    continue;
                }

                syncCartoonDownload(info.getBook(), info.getUrl(), CartoonMode.useMaker, info.getVersion());
            }
        }

    }

    // 获取绘本标签
    public void getBookTags(CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        BaseActionData action = new BaseActionData();
        setBaseInfo(action);
        request.setAction(ApiPath.SUPPORT_GETTAGS.getPath(), action);
        Type clb = new TypeToken<Response<BookTagsResult>>() {
        }.getType();
        CoreProvider.createTask().post().url(ApiPath.SUPPORT_GETTAGS.getUrl()).body(request).resultType(clb).json().callback(callback).execute();
    }

    /**
     * 进行绘本的收藏
     *
     * @param bookid
     * @param author
     * @param callback
     */
    public void collectBook(Integer bookid, String author, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        CollecetAction action = new CollecetAction();
        action.bookid = bookid;
        action.author = author;
        action.initAllId();
        request.setAction(ApiPath.ADD_COLLBOOK.getPath(), action);
        Type simpleType = getSimpleType();
        CoreProvider.createTask().post().url(ApiPath.ADD_COLLBOOK.getUrl()).body(request).resultType(simpleType).json()
                .callback(callback).execute();
    }


    /**
     * 取消收藏绘本
     *
     * @param bookid
     * @param author
     * @param callback
     */
    public void delCollectBook(Integer bookid, String author, CoreProvider.TaskCallbackWithCode callback) {
        Request request = getRequest();
        CollecetAction action = new CollecetAction();
        action.bookid = bookid;
        action.author = author;
        action.initAllId();
        request.setAction(ApiPath.DEl_COLLBOOK.getPath(), action);
        Type simpleType = getSimpleType();
        CoreProvider.createTask().post().url(ApiPath.DEl_COLLBOOK.getUrl()).body(request).resultType(simpleType).json()
                .callback(callback).execute();
    }

    /**
     * 设置当前音频 成功后同步数据到sp
     *
     * @param audioid
     * @param bookid
     * @param pushAudioRunnable
     * @param postSyncRunnable
     */
    public void pushAudio(int audioid, int bookid, Runnable pushAudioRunnable, Runnable postSyncRunnable) {
        getInstance().setCurrentAudio(audioid, bookid, new CoreProvider.TaskCallbackWithCode<Response>() {
            @Override
            public void taskOk(String url, Response response) {
                if (pushAudioRunnable != null) {
                    pushAudioRunnable.run();
                }
                if (response.isSuccess()) {
                    SystemManager.getInstance().getAllMyBookToSP(true, 0, 1000);
                    if (postSyncRunnable != null) {
                        postSyncRunnable.run();
                    }
                } else {
                    ToastUtils.showToast(response.desc);
                }
            }

            @Override
            public void taskFail(String url, int httpStatus, Object msg) {
                if (pushAudioRunnable != null) {
                    pushAudioRunnable.run();
                }
                ToastUtils.showToast("设置失败了,请稍后重试一下哟");
            }
        });
    }

    private void sendUpdateMessage(int bookid) {
        JsonUtils2.toJson(new SyncCartoonRecord(TYPE_CARTOON_RECORD_ADD, null, bookid));
    }

    /**
     * Message record that carries only a type string.
     */
    public static class SyncDIYCartoonRecord {
        public String type;

        public SyncDIYCartoonRecord(String type) {
            this.type = type;

        }
    }
}

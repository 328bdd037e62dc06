/*
 * Wraps the book-related server calls. These are picture recognition, whose raw CartoonResult is
 * turned into a list of ImageInfo, ISBN lookups, reporting books that cannot be found, and
 * fetching a source for the device. It also stores download status and progress in shared
 * preferences. Each request is built with the Task builder, given a response class or TypeToken
 * type, and fired. Results reach the caller through a Task.OnHttp listener. The single instance is
 * created eagerly and returned by getInstance.
 */
package com.lannezo.robot.phone.business;

import android.text.TextUtils;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.DoubanBookResult;
import com.lannezo.robot.app.appbean.cartoon.IsbnAction;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.appbean.cartoon.SourseResult;
import com.lannezo.robot.app.appbean.cartoon.UnSupportAction;
import com.lannezo.robot.app.biz.BaseManager;
import com.lannezo.robot.app.config.Action;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonRequest;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonResult;
import com.lannezo.robot.phone.business.data.catoonbook.EvPoint;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.logging.Logger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContentManager extends BaseManager {
    /**
     * Content type codes, with 4 marking a picture book.
     */
    public static final int CONTENT_TPYE_MUSIC = 1;
    public static final int CONTENT_TPYE_VIDEO = 2;
    public static final int CONTENT_TPYE_STORY = 3;
    public static final int CONTENT_TPYE_CARTOON_BOOK=4;

    private static final String TAG = ContentManager.class.getSimpleName();
    /**
     * Created when the class loads; the constructor is private, so getInstance is the only way to
     * reach it.
     */
    private static final ContentManager cm = new ContentManager();

    public static ContentManager getInstance() {
        return cm;
    }

    private ContentManager() {
        Logger.debug(TAG, "ContentManager is init......");
    }

    /**
     * isBitmap chooses whether data goes into the request as image data or as a feature string. An
     * empty subject sends no filter word, and isUseHand picks the hand-detection flag. The request
     * is a POST with an empty Expect header, and connectOutTime is passed to fire.
     */
    private void checkPic(String data, int connectOutTime, Task.OnHttp listener, boolean isBitmap, boolean isUseHand, String subject) {
        CartoonRequest cr = new CartoonRequest();
        if (isBitmap) {
            cr.setImage(data);
        } else {
            cr.setFea(data);
        }
        if (!TextUtils.isEmpty(subject)) {
            cr.setFilterword(subject);
        }
        cr.setDetecthand(isUseHand ? CartoonRequest.DETECTHAND_USE_HAND : CartoonRequest.DETECTHAND_OFF);
        Task.start()
                .taskId("http://api.example:8090/search/")
                .addHeader("Expect", "")
                .from(cr)
                .setHttpListener(listener)
                .responseClass(CartoonResult.class)
                .post().fire(connectOutTime);
    }


    public void findBookByPic(String data, int connectOutTime, boolean isBitmap, Task.OnHttp<List<ImageInfo>> listener) {
        findBookByPicInner(data, connectOutTime, listener, isBitmap, false, false);
    }

    public void findBookByPic(String data, boolean isBitmap, Task.OnHttp<List<ImageInfo>> listener) {
        // Passes -1 as the timeout to fire.
        findBookByPicInner(data, -1, listener, isBitmap, false, false);
    }

    /**
     * Both public overloads pass false for hand detection, and checkPic always receives a null
     * filter word.
     */
    private void findBookByPicInner(String data, int connectOutTime, final Task.OnHttp<List<ImageInfo>> listener, boolean isBitmap, boolean isUseHandle, boolean isUsedSingleHandle) {
        Task.OnHttp onHttp = new Task.OnHttp() {
            @Override
            public void taskOk(String taskId, Object obj) {
                // Each result becomes an ImageInfo carrying its info text and score. A finger
                // point with finger position and image size is added only when a locate result
                // exists, and a result image only when one is non-empty.
                CartoonResult cr = (CartoonResult) obj;
                Logger.debug(TAG, "cr:" + cr);
                List<CartoonResult.CartoonResultInfo> lists = cr.getResults();
                List<ImageInfo> imgs = new ArrayList<>();
                if (lists != null && lists.size() > 0) {
                    for (CartoonResult.CartoonResultInfo resultInfo : lists) {

                        String info = resultInfo.getInfo();
                        ImageInfo imgInfo = new ImageInfo(info);
                        if (resultInfo.getLocateresult() != null) {
                            EvPoint p = new EvPoint();
                            p.setX(resultInfo.getLocateresult().getFingerX());
                            p.setY(resultInfo.getLocateresult().getFingerY());
                            p.setSizeX(resultInfo.getLocateresult().getImageX());
                            p.setSizeY(resultInfo.getLocateresult().getImageY());
                            imgInfo.setFingerPoint(p);
                        }
                        if (!TextUtils.isEmpty(resultInfo.getResultimg())) {
                            imgInfo.setResultImg(resultInfo.getResultimg());
                        }
                        imgInfo.setScore(resultInfo.getScore());
                        imgs.add(imgInfo);
                    }
                    if (listener != null)
                        listener.taskOk(taskId, imgs);
                } else {
                    // An empty or missing result list is still reported as success, with an empty
                    // list.
                    if (listener != null)
                        listener.taskOk(taskId, imgs);
                }
                // Logged after the listener has run.
                Logger.debug("cartoon", "查询成功：" + JsonTricks.getSimpleString(cr));
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {
                if (listener != null) {
                    // Failures are passed on unchanged.
                    listener.taskFail(taskId, httpStatus, msg);
                }
            }
        };
        checkPic(data, connectOutTime, onHttp, isBitmap, isUseHandle, null);
    }

    /**
     * @param url    下载绘本包的url
     * @param status 绘本包下载状态
     * @param proc   绘本包当前下载的百分比进度
     */
    public void setFileStatus(String url, int status, int proc) {
        // Status and progress go under the URL with two different key prefixes, saved in two
        // separate edits. The readers use the same prefixes and return 0 for a URL never stored.
        Task.engine().getSharedPreferences().edit().putInt("file_status_" + url, status).apply();
        Task.engine().getSharedPreferences().edit().putInt("file_proc" + url, proc).apply();
    }

    public int getFileStatus(String url) {
        return Task.engine().getSharedPreferences().getInt("file_status_" + url, 0);
    }

    public int getFileProc(String url) {
        return Task.engine().getSharedPreferences().getInt("file_proc" + url, 0);
    }

    /**
     * 根据isbn查询绘本信息
     *
     * @param isbn
     * @param listener
     */
    public void findBookByIsbn(String isbn, Task.OnHttp<Response<IsbnBookResult>> listener) {
        // The ISBN goes into an action with its ids set by initAllId, and is posted to the ISBN
        // query endpoint. The TypeToken keeps the generic Response type for parsing.
        IsbnAction bookDetailAction = new IsbnAction();
        bookDetailAction.isbn=isbn;
        bookDetailAction.initAllId();
        Request request = getRequest();
        request.setAction(Action.QUERY_BOOKBY_ISBN.getAction(), bookDetailAction);
        Type type = new TypeToken<Response<IsbnBookResult>>() {}.getType();
        Task.start().v2().taskId(Action.QUERY_BOOKBY_ISBN.getUrl()).from(request)
                .responseType(type).post().setHttpListener(listener).fire();
    }

    /**
     * 根据isbn从豆瓣获取书籍信息
     * @param isbn
     * @param listener
     */
    public void findBookByIsbnFromDouBan(String isbn, Task.OnHttp<DoubanBookResult> listener) {
        Request request = getRequest();
        Type type = new TypeToken<DoubanBookResult>() {}.getType();
        // A GET to the public book API with the ISBN in the path; the response is parsed straight
        // into DoubanBookResult.
        Task.start().v2().taskId("https://api.douban.com/v2/book/isbn/" + isbn).from(request)
                .responseType(type).get().setHttpListener(listener).fire();

    }

    /**
     * 录入无法搜索到的书籍
     */
    public void addUnSupportBook(String isbn,String name,String image,Task.OnHttp<Response> listener){
        Request request = getRequest();
        // The book's ISBN, name and image are sent so the server can record a book it could not
        // find.
        UnSupportAction action=new UnSupportAction();
        action.isbn=isbn;
        action.name=name;
        action.image=image;
        action.initAllId();
        request.setAction(Action.ADDUNSUPPORTBOOK.getAction(), action);
        // The response is parsed as a bare Response, as the listener is typed.
        Type type = new TypeToken<Response>() {}.getType();
        Task.start().v2().taskId(Action.ADDUNSUPPORTBOOK.getUrl()).from(request)
                .responseType(type).post().setHttpListener(listener).fire();
    }

    /**
     * 根据设备获取来源
     */
    public void getSourseByImei(Task.OnHttp<Response<SourseResult>> listener){
        Request request = getRequest();
        // Sends only a base action with its ids set by initAllId.
        BaseActionData action=new BaseActionData();
        action.initAllId();
        request.setAction(Action.GET_SOURSE.getAction(), action);
        Type type = new TypeToken<Response<SourseResult>>() {}.getType();
        Task.start().v2().taskId(Action.GET_SOURSE.getUrl()).from(request)
                .responseType(type).post().setHttpListener(listener).fire();
    }

}

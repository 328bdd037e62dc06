/*
 * Sends picture-book requests to servers. A recognition search posts a photo to the channel
 * server's search endpoint and turns each result into an ImageInfo, and book lookups by ISBN go to
 * the app API or to the public Douban book API. A single instance is shared through getInstance.
 * Calls return at once: results arrive on the TaskCallbackWithCode passed in, and search failures
 * are handed on with their code and result unchanged.
 */
package com.lannezo.robot.phone.business;

import android.text.TextUtils;

import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.DoubanBookResult;
import com.lannezo.robot.app.appbean.cartoon.IsbnAction;
import com.lannezo.robot.app.appbean.cartoon.IsbnBookResult;
import com.lannezo.robot.app.biz.BaseManager;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonRequest;
import com.lannezo.robot.phone.business.data.catoonbook.CartoonResult;
import com.lannezo.robot.phone.business.data.catoonbook.EvPoint;
import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.phone.core.utils.ChannelUtils;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ContentManager2 extends BaseManager{
  private static final String TAG = "c";
  private static final ContentManager2 INSTANCE = new ContentManager2();
  public static ContentManager2 getInstance() {
    return INSTANCE;
  }

  private ContentManager2() {
    Logger.debug(TAG, "ContentManager is init......");
  }

  public void searchCartoon(String filePath, boolean signLocalization, CoreProvider.TaskCallbackWithCode<List<ImageInfo>> callback) {
    // signLocalization is passed as needLocalization; the file path always goes into the
    // request as the image.
    searchCartoonInternal(filePath, -1, callback, true, false, signLocalization);
  }

  /**
   * Wraps the caller's callback so the CartoonResult becomes a list of ImageInfo, one per result
   * in server order. A missing or empty result list still reaches taskOk, as an empty list.
   * searchCartoon passes timeout -1 to sendWithTimeout.
   */
  private void searchCartoonInternal(String filePath, int timeout, final CoreProvider.TaskCallbackWithCode<List<ImageInfo>> callback, boolean postImage, boolean needCropResultImg, boolean needLocalization) {
    CoreProvider.TaskCallbackWithCode<CartoonResult> taskCallbackWithCode = new CoreProvider.TaskCallbackWithCode<CartoonResult>() {
      @Override
      public void taskOk(String url, CartoonResult cr) {
        Logger.debug(TAG, "cr:" + cr);
        List<CartoonResult.CartoonResultInfo> hasInfos = cr.getResults();
        List<ImageInfo> list = new ArrayList<>();

        if (hasInfos != null && hasInfos.size() > 0) {
          for (CartoonResult.CartoonResultInfo info : hasInfos) {
            String string = info.getInfo();
            ImageInfo imageInfo = new ImageInfo(string);
            // The finger position and image size from the locate result become an EvPoint; results
            // without one get no finger point.
            if(info.getLocateresult() != null) {
              EvPoint point = new EvPoint();
              point.setX(info.getLocateresult().getFingerX());
              point.setY(info.getLocateresult().getFingerY());
              point.setSizeX(info.getLocateresult().getImageX());
              point.setSizeY(info.getLocateresult().getImageY());
              imageInfo.setFingerPoint(point);
            }
            // Only a non-empty result image replaces the ImageInfo default.
            if(!TextUtils.isEmpty(info.getResultimg())){
              imageInfo.setResultImg(info.getResultimg());
            }
            imageInfo.setScore(info.getScore());
            list.add(imageInfo);
          }
          if (callback != null) {
            callback.taskOk(url, list);
          }
        } else if (callback != null) {
          callback.taskOk(url, list);
        }
        Logger.debug("cartoon","\u67e5\u8be2\u6210\u529f\uff1a"+ JsonUtils2.toJson(cr));
      }
      @Override
      public void taskFail(String url, int code, Object result) {
        if (callback != null) {
          callback.taskFail(url, code, result);
        }
      }
    };
    postCartoonSearch(filePath, timeout, taskCallbackWithCode, postImage, needCropResultImg, null);
  }

  /**
   * When signIsImage is false the image is left unset, so only the headers identify the user.
   * Expect is sent empty, and the user id and token from preferences go in u_id and u_token.
   */
  private void postCartoonSearch(String filePath, int timeout, CoreProvider.TaskCallbackWithCode callback, boolean signIsImage, boolean needCropResultImg, String options) {
    CartoonRequest cartoonRequest = new CartoonRequest();
    if (signIsImage) {
      cartoonRequest.setImage(filePath);
    }
    CoreProvider.createTask()
            .url(ChannelUtils.getServerUrl() + "/search/")
            .header("Expect", "")
            .header("u_id", "" + CoreProvider.getPreferences().getUserId())
            .header("u_token", CoreProvider.getPreferences().getToken())
            .body(cartoonRequest)
            .callback(callback)
            .resultClass(CartoonResult.class)
            .post()
            .sendWithTimeout(timeout);
  }

  /**
   * Wraps the ISBN in an IsbnAction, fills its ids, and posts it in the base request under the
   * QUERY_BOOKBY_ISBN path; the TypeToken keeps the generic Response<IsbnBookResult> type for
   * parsing.
   */
  public void queryBookByIsbn(String isbn, CoreProvider.TaskCallbackWithCode<Response<IsbnBookResult>> bookResult){
    IsbnAction isbnAction = new IsbnAction();
    isbnAction.isbn = isbn;
    isbnAction.initAllId();
    Request request =  getRequest();
    request.setAction(ApiPath.QUERY_BOOKBY_ISBN.getPath(),isbnAction);

    Type type = new TypeToken<Response<IsbnBookResult>>(){}.getType();
    CoreProvider.createTask()
            .newRequest()
            .url(ApiPath.QUERY_BOOKBY_ISBN.getUrl())
            .body(request)
            .resultType(type)
            .post()
            .callback(bookResult)
            .execute();
  }

  /** The books of this ISBN (queryBookByIsbn, under the names the screens use). */
  public void getBooksByIsbn(String isbn, CoreProvider.TaskCallbackWithCode bookResult) {
    queryBookByIsbn(isbn, bookResult);
  }

  /**
   * Same request as queryBookByIsbn, taking an untyped callback.
   */
  public void queryIsbnBook(String isbn, CoreProvider.TaskCallbackWithCode bookResult) {
    queryBookByIsbn(isbn, bookResult);
  }

  public void queryIsbnBooks(String isbn, CoreProvider.TaskCallbackWithCode<Response<IsbnBookResult>> bookResult) {
    queryBookByIsbn(isbn, bookResult);
  }

  /**
   * Looks the ISBN up with a GET to the Douban book API, appending the ISBN to the path as given,
   * and parses the reply as DoubanBookResult.
   */
  public void queryDoubanBook(String isbn, CoreProvider.TaskCallbackWithCode<DoubanBookResult> bookResult){
    Request request =  getRequest();

    Type type = new TypeToken<DoubanBookResult>(){}.getType();
    CoreProvider.createTask()
            .newRequest()
            .url("https://api.douban.com/v2/book/isbn/" + isbn)
            .body(request)
            .resultType(type)
            .get()
            .callback(bookResult)
            .execute();

  }

}

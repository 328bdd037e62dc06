/*
 * Issues the app's evaluation HTTP requests through the Task2 builder, plus one file upload
 * through Task.qiniu(). Each GET fetches one kind of book data, most of them keyed by subject and
 * book id. Each POST sends a practice result as a JSON body to the same task id its matching GET
 * uses, with post() choosing the method. Every HTTP request carries the same header set, rebuilt
 * at call time so the timestamp, request id and bearer token are current. Responses reach the
 * caller through the passed listener; the methods return nothing and keep no state besides the
 * singleton.
 */
package com.lannezo.bandubao.evaluate;

import android.os.Build;

import com.lannezo.bandubao.AppContext;
import com.lannezo.bandubao.common.Constants;
import com.lannezo.bandubao.evaluate.bean.BookCoreVocabulary;
import com.lannezo.bandubao.evaluate.bean.BookDetail;
import com.lannezo.bandubao.evaluate.bean.BookFollowRead;
import com.lannezo.bandubao.evaluate.bean.BookLevels;
import com.lannezo.bandubao.evaluate.bean.BookReadComprehension;
import com.lannezo.bandubao.evaluate.bean.BookTheme;
import com.lannezo.bandubao.evaluate.bean.BookVocabularyPractice;
import com.lannezo.bandubao.net.Task2;
import com.lannezo.robot.app.utils.upload.QiNiu;
import com.lannezo.robot.phone.core.Task;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

public class ScoreManager {
    /**
     * volatile so the unlocked check in getInstance never sees a half-built instance.
     */
    private static volatile ScoreManager instance;

    /**
     * Private so getInstance is the only way to obtain one.
     */
    private ScoreManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each building one.
     */
    public static ScoreManager getInstance() {
        if (null == instance) {
            synchronized (ScoreManager.class) {
                if (null == instance) {
                    instance = new ScoreManager();
                }
            }
        }
        return instance;
    }


    /*****************************************************************************评测的接口*************************************************************************************************************/

    /**
     * 获取主题列表
     */
    public void getBookThemeList(Task.OnHttp callback) {
        // Parsed as a single BookTheme rather than a list, and sent with no query parameters.
        // timestamp is the current epoch milliseconds. requestid joins a random UUID and a
        // millisecond value with no separator, e.g. 36 UUID characters followed by 13 digits.
        // Authorization is "Bearer " plus whatever token Task.engine() holds at this moment. The
        // channeldata_ headers come from android.os.Build fields, with VERSION.SDK as the API
        // level string, and the IMSI and IMEI come from AppContext.
        Task2.start().taskId(Constants.BOOK_THEME).responseType(BookTheme.class)
                .get()
                .setHttpListener(callback)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid", UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer " + Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }


    /**
     * 获取级别列表
     */
    public void getBookLevelList(String id, Task.OnHttp<List<BookLevels>> callback) {
        // An anonymous TypeToken subclass keeps List<BookLevels> past erasure, so the response
        // type carries the element class; BookLevels.class alone would lose the list shape.
        Type type = new TypeToken<List<BookLevels>>() {
        }.getType();
        // subjectId is the only query parameter. The header block is identical to
        // getBookThemeList's, so a header change has to be repeated in every HTTP method of this
        // class.
        Task2.start().taskId(Constants.BOOK_LEVEL_LIST).responseType(type)
                .get()
                .addParams("subjectId", id)
                .setHttpListener(callback)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid", UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer " + Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }


    /**
     * 获取书籍成绩
     */
    public void getBookScore(String id, Task.OnHttp<List<BookDetail>> callback) {
        // The result is a list of BookDetail even though only one book id is sent.
        Type type = new TypeToken<List<BookDetail>>() {
        }.getType();
        // Queried by bookId alone, unlike the practice, comprehension, follow and vocabulary
        // calls, which also send subjectId.
        Task2.start().taskId(Constants.BOOK_DETAIL_SCORE).responseType(type)
                .get()
                .addParams("bookId", id)
                .setHttpListener(callback)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid", UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer " + Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }


    /**
     * 获取key练习
     */
    public void getBookPractice(String subjectId, String bookId, Task.OnHttp<List<BookVocabularyPractice>> callback) {
        // Both ids go out as query parameters; postBookPractice sends the same pair back with a
        // result.
        Type type = new TypeToken<List<BookVocabularyPractice>>() {
        }.getType();
        // Shares the task id BOOK_PRACTICE with postBookPractice; get() selects the read side.
        Task2.start().taskId(Constants.BOOK_PRACTICE).responseType(type)
                .get()
                .addParams("subjectId", subjectId)
                .addParams("bookId", bookId)
                .setHttpListener(callback)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid", UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer " + Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }


    /**
     * 上传key练习
     */
    public void postBookPractice(String subjectId, String bookId, String content, String score, Task.OnHttp<List> callback) {
        // A raw List token gives no element type, so the response is typed only as an untyped
        // list.
        Type type = new TypeToken<List>() {
        }.getType();
        // All four fields go in as JSON strings, score included: score "87" yields
        // {"subjectId":"s1","bookId":"b1","content":"…","score":"87"} rather than a number.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("subjectId", subjectId);
        jsonObject.addProperty("bookId", bookId);
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("score", score);
        // applicationJson() marks the body as JSON and addData sends the serialized object. The
        // task id is the one getBookPractice reads from, and post() picks the write side.
        Task2.start().applicationJson().taskId(Constants.BOOK_PRACTICE).post().responseType(type)
                .addData(jsonObject.toString())
                .setHttpListener(callback)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid", UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer " + Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }


    /**
     * 获取阅读理解
     */
    public void getBookComprehension(String subjectId, String bookId, Task.OnHttp<List<BookReadComprehension>> callback) {
        // Fetches comprehension items for one subject and book, typed as a list of
        // BookReadComprehension through the TypeToken.
        Type type = new TypeToken<List<BookReadComprehension>>() {
        }.getType();
        Task2.start().taskId(Constants.BOOK_COMPREHENSION).responseType(type)
                .get()
                .addParams("subjectId", subjectId)
                .addParams("bookId", bookId)
                .setHttpListener(callback)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid", UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer " + Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }


    /**
     * 上传阅读理解
     */
    public void postBookComprehension(String subjectId, String bookId, String content, String score, Task.OnHttp<List> callback) {
        Type type = new TypeToken<List>() {
        }.getType();
        // Same body shape as postBookPractice: four string properties, with score kept as text.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("subjectId", subjectId);
        jsonObject.addProperty("bookId", bookId);
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("score", score);
        // Posted to BOOK_COMPREHENSION, the task id that getBookComprehension reads.
        Task2.start().applicationJson().taskId(Constants.BOOK_COMPREHENSION).post().responseType(type)
                .addData(jsonObject.toString())
                .setHttpListener(callback)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid", UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer " + Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }

    /**
     * 获取跟读
     */
    public void getBookFollow(String id, String bookId, Task.OnHttp<List<BookFollowRead>> callback) {
        // The id parameter is sent under the query name subjectId, alongside bookId.
        Type type = new TypeToken<List<BookFollowRead>>() {
        }.getType();
        // Shares the task id BOOK_FOLLOW with postBookFollow; get() selects the read side.
        Task2.start().taskId(Constants.BOOK_FOLLOW).responseType(type)
                .get()
                .addParams("subjectId", id)
                .addParams("bookId", bookId)
                .setHttpListener(callback)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid", UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer " + Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }


    /**
     * 上传跟读
     */
    public void postBookFollow(String subjectId, String bookId, String content, String score, Task.OnHttp<List> callback) {
        Type type = new TypeToken<List>() {
        }.getType();
        // Carries the follow-read result in the same four string fields; content and score are
        // passed through as given, with no checks here.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("subjectId", subjectId);
        jsonObject.addProperty("bookId", bookId);
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("score", score);
        // Posted to BOOK_FOLLOW, the task id that getBookFollow reads.
        Task2.start().applicationJson().taskId(Constants.BOOK_FOLLOW).post().responseType(type)
                .addData(jsonObject.toString())
                .setHttpListener(callback)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid", UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer " + Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }


    /**
     * 获取核心词汇
     */
    public void getBookVocabulary(String subjectId, String bookId, Task.OnHttp<List<BookCoreVocabulary>> callback) {
        // Fetches core vocabulary items for the subject and book pair, typed as a list of
        // BookCoreVocabulary.
        Type type = new TypeToken<List<BookCoreVocabulary>>() {
        }.getType();
        // Shares the task id BOOK_VOCABULARY with postBookVocabulary; get() selects the read side.
        Task2.start().taskId(Constants.BOOK_VOCABULARY).responseType(type)
                .get()
                .addParams("subjectId", subjectId)
                .addParams("bookId", bookId)
                .setHttpListener(callback)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid", UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer " + Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }


    /**
     * 上传核心词汇
     */
    public void postBookVocabulary(String subjectId, String bookId, String content, String score, Task.OnHttp<List> callback) {
        Type type = new TypeToken<List>() {
        }.getType();
        // Same four string properties as the other POST bodies, so an empty score is sent as an
        // empty string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("subjectId", subjectId);
        jsonObject.addProperty("bookId", bookId);
        jsonObject.addProperty("content", content);
        jsonObject.addProperty("score", score);
        // Posted to BOOK_VOCABULARY, the task id that getBookVocabulary reads.
        Task2.start().applicationJson().taskId(Constants.BOOK_VOCABULARY).post().responseType(type)
                .addData(jsonObject.toString())
                .setHttpListener(callback)
                .addHeader("channel", Constants.BANDUBAO_TYPE)
                .addHeader("timestamp", String.valueOf(System.currentTimeMillis()))
                .addHeader("reqverison", AppContext.getApplication().getPackageInfo().versionName)
                .addHeader("requestid", UUID.randomUUID().toString() + System.currentTimeMillis())
                .addHeader("Authorization", "Bearer " + Task.engine().getToken())
                .addHeader("channeldata_brand", Build.BRAND)
                .addHeader("channeldata_os", Build.VERSION.RELEASE)
                .addHeader("channeldata_model", Build.MODEL)
                .addHeader("channeldata_name", Build.USER)
                .addHeader("channeldata_osversion", Build.VERSION.SDK)
                .addHeader("channeldata_imsi", AppContext.getApplication().getPhoneIMSI())
                .addHeader("channeldata_imei", AppContext.getApplication().getPhoneIMEI())
                .fire();
    }


    /**
     * Uploads the local file at path under the remote name sererName, tagged with the current user
     * id from Task.engine() and type "file"; the outcome reaches callback. Unlike the HTTP
     * methods, it sends none of the shared headers.
     */
    public void uploadFile(String path, String sererName, QiNiu.UploadCallback callback) {
        Task.qiniu().prepare()
                .localSource(path)//本地文件路径
                .setUserId(Task.engine().getCurUserId())
                .setType("file")
                .remoteName(sererName)
                .setCallback(callback)
                .upload();
    }
}

/*
 * Sends chat text to the Tuling open API and hands the reply or a failure to an OnReciveMsg
 * listener, and also sends translate requests to the app's own server. sendMsg starts a new thread
 * that calls sendMsgWrapper, which uses the device unique id as the chat user id. sendMsgInner
 * then calls sendMsgInnerNewInner, which posts the JSON request and edits the reply text before
 * passing it on. failHandler passes a listener carried in a Message to onFail, and
 * CreateTulingAccount can fetch a service user id before sending.
 */
package com.lannezo.robot.app.biz;

import android.os.Handler;
import android.os.Message;

import com.lannezo.robot.app.api.ApiPath;
import com.lannezo.robot.app.appbean.aichat.AIPost;
import com.lannezo.robot.app.appbean.aichat.AIResult;
import com.lannezo.robot.app.appbean.aichat.AIUserID;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.TranslateAction;
import com.lannezo.robot.app.appbean.cartoon.TranslateResult;
import com.lannezo.robot.app.log.DownloadLog;
import com.lannezo.robot.phone.core.CoreProvider;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

public class AIChatManager extends BaseManager {
    final static boolean IS_USED_COMMON_TULING_API = true;

    final static String APIKEY = "YOUR_TULING_API_KEY";
    /**
     * Written only by the CreateTulingAccount success callback; sendMsgWrapper does not read it
     * and always uses the unique id.
     */
    static private String curUserID;

    private AIChatManager(){
        DownloadLog.logBook("AIChatManager is init......");
    }

    public static AIChatManager getInstance() {
        return instance;
    }

    /**
     * Built eagerly when the class is initialised, so getInstance returns the same object on every
     * call and the constructor logs once.
     */
    private final static AIChatManager instance = new AIChatManager();

    public interface OnReciveMsg{
        void onReciveMsg(String msg);
        void onFail(String errorMsg);
    }

    /**
     * Makes a GET call for a service user id using the key and the device unique id, then sends
     * msg with that id. On failure, onFail gets null; the null check covers a missing listener
     * only on this path.
     */
    private static void CreateTulingAccount(String msg, final OnReciveMsg listener){
        CoreProvider.createTask()
                .url("http://www.tuling123.com/openapi/getuserid.do")
                .useGet()
                .param("key", APIKEY)
                .param("uniqueId", "" + CoreProvider.getPreferences().getUniqueId())
                .type(AIUserID.class)
                .callback(new CoreProvider.TaskCallbackWithCode<AIUserID>(){

                    @Override
                    public void taskOk(String tag, AIUserID result) {
                        // Caches the id before sending, so later readers of curUserID see the same
                        // value used for this message.
                        curUserID = result.getUserid();
                        sendMsgInner(msg, curUserID, listener);
                    }

                    @Override
                    public void taskFail(String tag, int errCode, Object msg) {
                        if(listener != null){
                            listener.onFail(null);
                        }
                    }
                })
                .execute();
    }

    /**
     * Returns at once; the request is built on a new thread, and the listener is called later from
     * the task callback.
     */
    public static void sendMsg(final String msg, final OnReciveMsg listener){
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendMsgWrapper(msg, listener);
            }
        }).start();
    }

    /**
     * Expects msg.obj to be an OnReciveMsg and msg.what to be 2, as sendMsgInner posts it; any
     * other what value is ignored.
     */
    public static Handler failHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OnReciveMsg listener = (OnReciveMsg) msg.obj;
            switch (msg.what){
                case 2:
                    listener.onFail("ai error.....");
                    break;
            }
        }
    };

    /**
     * Example: a unique id of 42 becomes the user id string "42".
     */
    private static void sendMsgWrapper(String msg, OnReciveMsg listener){
        sendMsgInner(msg, "" + CoreProvider.getPreferences().getUniqueId(), listener);
    }

    private static void sendMsgInner(final String msg, final String userid, final OnReciveMsg listener){
        try {
            // never thrown; keeps the IOException handler in place
            if (false)throw new IOException();
            sendMsgInnerNewInner(msg, userid, listener);
        } catch (IOException e) {
            e.printStackTrace();
            failHandler.sendMessage(failHandler.obtainMessage(2, listener));
        }
    }

    /**
     * The body carries the key, the user text and the user id, and the response is parsed as
     * AIResult.
     */
    private static void sendMsgInnerNewInner(final String msg, final String userid, final OnReciveMsg listener){
        AIPost postData = new AIPost();
        postData.setKey(APIKEY);
        postData.setInfo(msg);
        postData.setUserid(userid);
        CoreProvider.createTask()
                .postJson()
                .url("https://www.tuling123.com/openapi/api")
                .body(postData)
                .type(AIResult.class)
                .callback(new CoreProvider.TaskCallbackWithCode<AIResult>(){
                    @Override
                    public void taskOk(String tag, AIResult result) {
                        String reply = result.getText();
                        // One fixed reply text is treated as a failure, so the listener gets
                        // onFail(null) instead of that text.
                        if("亲爱的，不明白你是什么意思，麻烦换一种说法".equals(reply)){
                            listener.onFail(null);
                        }
                        else{
                            // replace the service's own robot names with Bobo
                            reply = reply.replace("图灵机器人", "菠菠").replace("智娃","菠菠").replace("TuringRobot", "Bobo").replace("Eddy","Bobo").replace("恩", "En.").replace("嘟巴","菠菠").replace("Dooba","Bobo");
                            listener.onReciveMsg(reply);
                        }
                    }

                    @Override
                    public void taskFail(String tag, int errCode, Object msg) {
                        listener.onFail(null);
                    }
                })
                .execute();
    }

    /**
     * Fills a TranslateAction with ids, the text and the from and to languages, wraps it in the
     * request from getRequest, and posts it to the translate URL as an app request.
     */
    public void translate(String q, String from, String to, CoreProvider.TaskCallbackWithCode<Response<TranslateResult>> callback){
        Request request = getRequest();
        TranslateAction action = new TranslateAction();
        action.initAllId();
        action.q = q;
        action.from = from;
        action.to = to;
        request.setAction(ApiPath.TRANSLATE.getPath(), action);

        // A TypeToken keeps the generic TranslateResult argument, which a plain class literal
        // would lose.
        Type typeOfSrc = new TypeToken<Response<TranslateResult>>(){}.getType();

        String url = ApiPath.TRANSLATE.getUrl();
        CoreProvider.createTask().asAppRequest()
                .url(url)
                .body(request)
                .type(typeOfSrc)
                .postJson()
                .callback(callback).execute();
    }
}

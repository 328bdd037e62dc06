/*
 * Records a voice track page by page for a picture book and publishes the result. Each page is
 * recorded to a local mp3 named after the book title and page index. When a page is finished, its
 * file is uploaded through QiNiu and the returned URL is attached to that page. Users can
 * pre-listen to the local file or to the page's existing audio. submitCartoonRecord then uploads
 * the whole book entity as JSON and registers it with the server by one of three routes: add,
 * update or DIY, chosen from static fields of CartoonRecordActivity. A caller should create the
 * manager with getInstance, which empties the recording folder, before driving startRecord,
 * changePage and finishRecord.
 */
package com.lannezo.bandubao.bookrack.recognise;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lannezo.bandubao.bookrack.ui.activity.CartoonRecordActivity;
import com.lannezo.bandubao.bookrack.ui.fragment.DIYCartoonImageFragment;
import com.lannezo.bandubao.event.UploadAudioEvent;
import com.lannezo.imlib.IMAgent;
import com.lannezo.imlib.MsgBean;
import com.lannezo.mp3recorder.RecordTricks;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AddAudioResult;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBResult;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.utils.upload.QiNiu;
import com.lannezo.robot.phone.business.CartoonBookPlayManager;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.IOTricks;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.ui.base.UI;
import com.lannezo.robot.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class RecordManager {

    /**
     * Shared folder for every page recording; getInstance hands it to RecordTricks and getSavePath
     * builds page file paths under it, so the two must stay in step.
     */
    private static final String RECORD_SAVE_PAHT = Environment.getExternalStorageDirectory()+ File.separator+"CartoonRecord";

    private MediaTricks mediaTricks;
    private RecordTricks recordTricks;
    /**
     * Flags the activity can set directly through the setters below; changePage and startPreListen
     * also flip them.
     */
    private boolean isPreListening =false;
    private boolean isRecording = false;

    private  CartoonBookPlayManager cartoonBookPlayManager;

    private Activity activity;

    /**
     * Builds a fresh manager on every call rather than reusing one. It deletes every file in the
     * recording folder, so earlier local recordings are gone and isRecorded can then only be true
     * through audio the book manager already holds. When isUpdate is false the play manager is
     * switched into record mode.
     */
    public static RecordManager getInstance(CartoonBookPlayManager cartoonBookPlayManager,Activity activty,boolean isUpdate) {
        RecordManager manager = new RecordManager();
        manager.cartoonBookPlayManager = cartoonBookPlayManager;
        manager.mediaTricks = MediaTricks.initSecondMediaTricks(activty);
        manager.recordTricks = RecordTricks.getInstance();
        manager.recordTricks.setSavePath(RECORD_SAVE_PAHT);
        manager.activity = activty;
        manager.manager = CartoonManager.getInstance(activty);

        if(!isUpdate){
            manager.cartoonBookPlayManager.setRecordCartoon();

        }
        manager.clearSavePath();
        return manager;
    }

    public MediaTricks getRecordPlayer(){
        return mediaTricks;
    }

    public RecordTricks getRecordTricks(){
        return recordTricks;
    }

    /**
     * True if the current page has a local mp3 or the book manager already has a non-empty audio
     * string for it, such as a URL set after upload.
     */
    public boolean isRecorded(){
        return isRecorded(getCurrentSavePath()) || !TextUtils.isEmpty(cartoonBookPlayManager.getCartoonBookManager().getAudio());
    }

    public boolean isNextPageRecorded(){

        // Looks one page ahead of the play index; for example, on page 2 it checks page 3's file
        // and audio.
        int playIndex = cartoonBookPlayManager.getCartoonBookManager().getPlayIndex()+1;

        return isRecorded(getSavePath(playIndex)) ||
                !TextUtils.isEmpty(cartoonBookPlayManager.getCartoonBookManager().getAudio(playIndex));
    }

    public boolean isLastPage(){
        return cartoonBookPlayManager.getCartoonBookManager().isLastPage();
    }


    private CartoonManager manager;
    private QiNiu.UploadCallback handler;

    public void submitCartoonRecord(final Context cxt, final int status){
        submitCartoonRecord(cxt,status,null);
    }

    /**
     * Serializes the book entity to a cache file named by the current millisecond count. After a
     * one-second delay it uploads that file. Only the DIY branch receives runnable; the update and
     * add branches never run it.
     */
    public void submitCartoonRecord(final Context cxt, final int status, final Runnable runnable){
        final String json = JsonTricks.getSimpleString(cartoonBookPlayManager.getCartoonBookManager().getCartoonBookEntity());
        Log.d("RecordManager",json);
        final String cachePath = cxt.getExternalCacheDir().getAbsolutePath();
        final String cacheFile = cachePath+ File.separator+System.currentTimeMillis();

        IOTricks.copyTextToFile(json,new File(cacheFile),true);
        Task.engine().runAsnyThreadDelay(new Runnable() {
            @Override
            public void run() {
                String str = "";
                // For DIY books the remote name is the part of etcbName from its first "-" onward,
                // prefixed with the current millisecond count. For example, "abc-7.json" becomes
                // that count followed by "-7.json". That name is used raw. Other books upload as
                // "<cartoon name>_cartoon_entity.json".
                if(CartoonRecordActivity.isDIY){
                    String etcbName = CartoonRecordActivity.etcbName;

                     str = etcbName.substring(etcbName.indexOf("-"));
                    str = System.currentTimeMillis()+str;
                }
                Task.qiniu().prepare().localSource(cacheFile).setUserId(Task.engine().getCurUserId())
                        .remoteName(CartoonRecordActivity.isDIY?str:cartoonBookPlayManager.getCartoonName()+ "_" + REMOTE_CARTOON_JSON_TYPE)
                        .useRawRemoteName(CartoonRecordActivity.isDIY)
                        .setType("file").setCallback(new QiNiu.UploadCallback() {
                    @Override
                    public void uploadFailed(String reason) {
                        Task.engine().runUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Msg.t(status == SearchAudioResult.Status.DRAFT.getType()?"保存草稿箱失败:上传录音失败":"发布失败:上传录音失败");
                            }
                        });
                    }

                    @Override
                    public void uploadSuccess(final String key, final String url, JSONObject response) {

                        // Branch order matters: DIY wins, then an existing audioId (not -1) means
                        // update, then a bookId (not -1) means add. If none holds, the upload
                        // succeeds but nothing is registered and no message is shown.
                        if(CartoonRecordActivity.isDIY){
                            DIYCartoon(url,status,runnable);
                        }else
                        if(CartoonRecordActivity.audioId != -1){
                            audioUpdate( url,status);
                        }else if(CartoonRecordActivity.bookId != -1){
                            audio4UserAdd(url,status);


                        }
                    }

                }).upload();
            }
        },1000);

    }

    /**
     * Loads the saved ETCBAction JSON for this title and ISBN, sets its link to the uploaded URL
     * and its status to 5, and passes it back to JsonTricks with the same file. runnable runs
     * before any server call, and also in the catch block, so the caller continues whether or not
     * the file could be read.
     */
    private void DIYCartoon(String url, final int status,final Runnable runnable) {
        String title = cartoonBookPlayManager.getCartoonName();
        String isbn = cartoonBookPlayManager.getCartoonBookManager().getCartoonBookEntity().getIsbn();
        try {
            File file = new File(DIYCartoonImageFragment.path+title+"_"+isbn);
            if(!file.exists()){
                file.getParentFile().mkdirs();
            }
            ETCBAction etcbAction = JsonTricks.getJsonObject(file, ETCBAction.class);
            etcbAction.link = url;
            etcbAction.status = 5;
            JsonTricks.loadJsonObj(etcbAction,file);

            if(runnable != null){
                runnable.run();
            }

            // Only the DIY status registers the cartoon with the server; other statuses stop after
            // the local JSON is updated.
            if(status == SearchAudioResult.Status.DIY.getType()){
                CartoonManager.getInstance().addUserDIYCartoon(etcbAction, new Task.OnHttp<Response<ETCBResult>>() {
                    @Override
                    public void taskOk(String taskId, Response<ETCBResult> obj) {
                        if(obj.isSuccess()){
                            // On success an empty PushMsgExtra is posted through
                            // Task.engine().post.
                            final PushMsgExtras.PushMsgExtra newExtra = new PushMsgExtras.PushMsgExtra();
                            Task.engine().post(newExtra);
                        }
                    }

                    @Override
                    public void taskFail(String taskId, int httpStatus, Object msg) {

                    }
                });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Any FileNotFoundException is reported on the UI thread as a draft or publish
            // failure, depending on status.
            Task.engine().runUIThread(new Runnable() {
                @Override
                public void run() {
                    Msg.t(status == SearchAudioResult.Status.DRAFT.getType()?"保存草稿箱失败":"发布失败");
                }
            });
            if(runnable != null){
                runnable.run();
            }
        }
    }

    private static final String REMOTE_RECORD_TYPE = "record_cartoon.mp3";
    private static final String REMOTE_CARTOON_JSON_TYPE = "cartoon_entity.json";

    /**
     * Registers a new audio for CartoonRecordActivity.bookId with an empty second argument. The
     * reply is handled on the UI thread so the toast and bus event run there.
     */
    private void audio4UserAdd(final String url, final int status) {
        manager.audio4UserAdd(CartoonRecordActivity.bookId, "", url, status, new Task.OnHttp<Response<AddAudioResult>>(){
            @Override
            public void taskOk(String taskId, final Response<AddAudioResult> obj) {
                Task.engine().runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if(obj.isSuccess()){
                            // Subscribers receive the server-assigned audio id on success, or -1
                            // on failure.
                            Task.engine().bus().
                                    post(new UploadAudioEvent(((AddAudioResult)obj.result).audioid, obj.isSuccess()));
                            Msg.t(status == SearchAudioResult.Status.DRAFT.getType()?"保存草稿箱成功":"发布成功");
                        }else {
                            Task.engine().bus().
                                    post(new UploadAudioEvent(-1, obj.isSuccess()));
                            Msg.t(status == SearchAudioResult.Status.DRAFT.getType()?"保存草稿箱失败:"+obj.desc:"发布失败:"+obj.desc);
                            // A failed publish (SUBSCRIBE) is retried once as a draft. The retry
                            // uses DRAFT status, so it cannot trigger another retry.
                            if(status == SearchAudioResult.Status.SUBSCRIBE.getType()){
                                audio4UserAdd(url,SearchAudioResult.Status.DRAFT.getType());
                            }
                        }
                    }
                });
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {
                Msg.t(status == SearchAudioResult.Status.DRAFT.getType()?"保存草稿箱失败:网络错误":"发布失败:网络错误");
            }
        });
    }
    /**
     * Updates an existing audio record; it keeps the same one-step fallback from publish to draft
     * as audio4UserAdd.
     */
    private void audioUpdate(final String url, final int status) {
        manager.audioUpdate(CartoonRecordActivity.bookId, CartoonRecordActivity.audioId, url, status, new Task.OnHttp(){
            @Override
            public void taskOk(String taskId, Object obj) {
                Response res = (Response) obj;
                if(res.isSuccess()){
                    Msg.t(status == SearchAudioResult.Status.DRAFT.getType()?"保存草稿箱成功":"发布成功");

                }else {
                    Msg.t(status == SearchAudioResult.Status.DRAFT.getType()?"保存草稿箱失败:"+res.desc:"发布失败:"+res.desc);

                    if(status == SearchAudioResult.Status.SUBSCRIBE.getType()){
                        audioUpdate(url,SearchAudioResult.Status.DRAFT.getType());
                    }
                }
                // Posted after both success and failure, carrying the existing audioId; the
                // boolean tells listeners which case happened.
                Task.engine().bus().
                        post(new UploadAudioEvent(CartoonRecordActivity.audioId, res.isSuccess()));
            }

            @Override
            public void taskFail(String taskId, int httpStatus, Object msg) {
                Msg.t(status == SearchAudioResult.Status.DRAFT.getType()?"保存草稿箱失败:网络错误":"发布失败:网络错误");
            }
        });
    }

    /**
     * Builds a "cartoon_record_add" sync record and sends it as a RecordCartoon custom IM message
     * to the current group.
     */
    private void sendUpdateMessage() {
        String msg = JsonTricks.getSimpleString(new CartoonManager.SyncCartoonRecord("cartoon_record_add", null));

        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.RecordCartoon, msg, Task.engine().getGroupId(), null);
    }

    /**
     * Only checks that the file exists; an empty file still counts as recorded here, unlike the
     * length check in finishRecord.
     */
    private boolean isRecorded(String path){
        File record = new File(path);
        return record.exists();
    }

    public void setIsPreListening(boolean isPreListening){
        this.isPreListening = isPreListening;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public boolean isPreListening(){
        return isPreListening;
    }

    public void release(){
        recordTricks.release();
    }

    /**
     * Clears the recording flag and runs the caller's UI update before stopping the recorder under
     * the current page's name. The page index and file path are captured now, so the delayed
     * upload is attached to this page even if the page changes during the one-second wait.
     */
    public void finishRecord(Runnable runnable) {
        isRecording = false;
        runnable.run();
        recordTricks.finishRecord(getCurrentSaveName());
        final int pageIndex = cartoonBookPlayManager.getPlayIndex();
        String curLen = cartoonBookPlayManager.getCartoonBookManager().getCurLen();

        Log.d("RecordManager","cur record index is "+pageIndex+"页 cur Len is  "+curLen);
        final String filePath = getCurrentSavePath();

        Task.engine().runAsnyThreadDelay(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                // A missing or zero-length file is treated as silent microphone input: the user
                // sees a permission hint and the page's audio is cleared to null.
                if(file.exists() && file.length()!=0){
                    Task.qiniu()
                            .prepare()
                            .localSource(filePath)
                            .setUserId(Task.engine().getCurUserId())
                            .remoteName(REMOTE_RECORD_TYPE)
                            .setType("file").
                            setCallback(new QiNiu.UploadCallback() {
                                @Override
                                public void uploadFailed(String reason) {
                                    Task.engine().runUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Msg.t("audio push  failed"+reason);
                                            // A failed upload also clears this page's audio, so
                                            // isRecorded then depends only on the local file.
                                            cartoonBookPlayManager.setAudio(null,pageIndex);
                                        }
                                    });

                                }

                                @Override
                                public void uploadSuccess(String key, final String url, JSONObject response) {
                                    Log.d(RecordManager.class.getSimpleName(),"upload audio ok ,url is :"+url);
                                    cartoonBookPlayManager.setAudio(url,pageIndex);
                                }
                            }).upload();
                }else {
                    //弹框提示 录音有问题
                    Task.engine().runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Msg.tl(activity,"麦克风没有声音，可能是绘读的录音权限被禁。请在手机的授权管理，或管家类软件打开绘读的录音权限。");
                        }
                    });
                    cartoonBookPlayManager.setAudio(null,pageIndex);
                }
            }
        },1000);
    }

    /**
     * The save name must match the name passed to recordTricks.finishRecord, because
     * getCurrentSavePath builds the file path from the same title and index.
     */
    private String getCurrentSaveName(){
        return getSaveName(cartoonBookPlayManager.getCartoonBookManager().getPlayIndex());
    }

    private String getSaveName(int index){
        return (cartoonBookPlayManager.getCartoonBookManager().getCartoonBookEntity().getTitle()+"_"+(index));
    }

    private String getCurrentSavePath(){
        return  getSavePath(cartoonBookPlayManager.getCartoonBookManager().getPlayIndex());
    }

    /**
     * Example: title "Frog" and index 3 give RECORD_SAVE_PAHT/Frog_3.mp3.
     */
    private String getSavePath(int index){
        return RECORD_SAVE_PAHT+ File.separator+getSaveName(index)+".mp3";
    }

    /**
     * listFiles returns null when the folder does not exist yet, so the null check lets the first
     * run pass without error.
     */
    private void clearSavePath(){
        File dir = new File(RECORD_SAVE_PAHT);
        File[] files = dir.listFiles();

        if(files != null){
            for (File file:files) {
                file.delete();
            }
        }
    }

    private String getPrefix() {
        return RECORD_SAVE_PAHT+File.separator+cartoonBookPlayManager.getCartoonBookManager().getCartoonBookEntity().getTitle();
    }

    /**
     * Stops any pre-listen playback. If recording is active, it finishes the current page through
     * finishRecord with stopRecord. If the next page has no recording yet, a listener is
     * registered first so it is in place when the recorder reports success; recording of the next
     * page then restarts automatically.
     */
    public void changePage(final Runnable preRecord, final Runnable stopRecord) {
        if(mediaTricks.isPlaying()) {
            mediaTricks.pause();
            isPreListening = false;
        }
        if (isRecording) {
            if(!isNextPageRecorded()){
                recordTricks.regListener(new RecordTricks.RecordListener() {
                    @Override
                    public void fail(String msg) {

                    }

                    @Override
                    public void success(String fileName) {
                        //如果上一页小于1s，就不执行
                        if(  cartoonBookPlayManager.getLastPageTime() >= 1000) {
                            Task.engine().runAsnyThreadDelay(new Runnable() {
                                @Override
                                public void run() {
                                    // Starts the next page's recording 500 ms after success, then
                                    // unregisters the listener so later page finishes do not
                                    // restart recording by themselves.
                                    startRecord(preRecord);
                                    recordTricks.regListener(null);
                                }
                            },500);
                        }else {
                            UI.msg().wStop();
                        }
                    }

                    @Override
                    public void stateChanged(RecordTricks.Rec_State state) {

                    }
                });
            }
            finishRecord(stopRecord);
        }
    }

    /**
     * Starts the recorder and sets isRecording before posting runnable to the UI thread, so the UI
     * callback already sees the recording state.
     */
    public void startRecord(Runnable runnable ) {
        int pageIndex = cartoonBookPlayManager.getCartoonBookManager().getPlayIndex();
        Log.d("CommunityTask","cur record index is "+pageIndex+"页");

        recordTricks.start();
        isRecording = true;

        activity.runOnUiThread(runnable);
    }

    public void pauseRecord( ) {
        int pageIndex = cartoonBookPlayManager.getCartoonBookManager().getPlayIndex();
        Log.d("CommunityTask","cur pauseRecord index is "+pageIndex+"页");

        recordTricks.pause();
    }

    /**
     * Resumes through the same recordTricks.start() call that startRecord uses, without changing
     * isRecording.
     */
    public void resumeRecord( ) {
        int pageIndex = cartoonBookPlayManager.getCartoonBookManager().getPlayIndex();
        Log.d("CommunityTask","cur resumeRecord index is "+pageIndex+"页");

        recordTricks.start();
    }

    /**
     * Each call toggles pre-listening. Turning it on plays the local recording for the current
     * page if one exists, otherwise the page's stored audio. Turning it off pauses playback.
     */
    public void startPreListen() {
        isPreListening = !isPreListening;

        if(isPreListening) {
            String recordFile = getCurrentSavePath();
            if(isRecorded(recordFile))
            {
                mediaTricks.start(recordFile);
                mediaTricks.play(recordFile);
            }else {
                mediaTricks.start(cartoonBookPlayManager.getCartoonBookManager().getAudio());
                mediaTricks.play(cartoonBookPlayManager.getCartoonBookManager().getAudio());
            }
        }else {
            mediaTricks.pause();
        }

    }

    /**
     * Calls play on the current page's local file without the start call that startPreListen makes
     * first.
     */
    public void playResume(){
        mediaTricks.play(getCurrentSavePath());
    }

}

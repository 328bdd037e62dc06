/*
 * Records a per-page narration for a cartoon book, uploads each finished page, and later publishes
 * the whole cartoon. Recording runs in a cycle: beginRecording starts the recorder, and
 * startRecording ends it, merges the page into an mp3 under recordDir and uploads it, then stores
 * the returned key as that page's audio. finishRecording can chain the next page by placing a
 * one-shot listener in nextPageListener, which startRecording consumes. Publishing serialises the
 * cartoon to a cache file and uploads it. It then picks a server call from the static fields of
 * CartoonRecordActivity, so those fields must be set before uploadCartoonWithCallback runs.
 */
package com.lannezo.bandubao.bookrack.action;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lannezo.bandubao.bookrack.ui.activity.CartoonRecordActivity;
import com.lannezo.bandubao.bookrack.ui.fragment.DIYCartoonImageFragment;
import com.lannezo.bandubao.event.UploadAudioEvent;
import com.lannezo.logging.Logger;
import com.lannezo.recorder.AudioRecorder;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.AddAudioResult;
import com.lannezo.robot.app.appbean.cartoon.ETCBAction;
import com.lannezo.robot.app.appbean.cartoon.ETCBResult;
import com.lannezo.robot.app.appbean.cartoon.SearchAudioResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.app.utils.upload.QiniuUploader;
import com.lannezo.robot.phone.business.CartoonBookPlayer;
import com.lannezo.robot.phone.business.data.push.PushMsgExtras;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IoUtils;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.lannezo.robot.phone.core.utils.MediaPlayerManager;
import com.lannezo.robot.phone.core.utils.ToastUtils;
import com.lannezo.robot.phone.dialog.fragment.DialogManagerProvider;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class CartoonRecorder {

    private CartoonBookPlayer bookBusiness;
    private MediaPlayerManager mediaHelper;
    private AudioRecorder recorder;
    private String tag = CartoonRecorder.class.getSimpleName();
    /**
     * Local page files live here as "<title>_<page>.mp3"; create() empties the folder, so
     * recordings never outlast the recorder instance that made them.
     */
    private static final String recordDir =
            Environment.getExternalStorageDirectory() + File.separator + "CartoonRecord";
    /**
     * Both flags are kept by this class, not read from the recorder. recording turns true in
     * beginRecording and false as soon as startRecording begins stopping, which is what isStopping
     * compares against the recorder's own state.
     */
    private boolean playing = false;
    private boolean recording = false;
    private Activity activity;
    private CartoonManager cartoonManager;
    /**
     * One-shot hook that startRecording takes and clears, so it runs after at most one merge.
     */
    private AudioRecorder.RecordListener nextPageListener;

    /**
     * The recorder from getInstance gets its save path set to recordDir here, and the folder is
     * cleared before the instance is returned. countPage false switches the player into record
     * mode.
     */
    public static CartoonRecorder create(CartoonBookPlayer client, Activity a, boolean countPage) {
        CartoonRecorder c = new CartoonRecorder();
        c.bookBusiness = client;
        c.mediaHelper = MediaPlayerManager.create(a);
        c.recorder = AudioRecorder.getInstance();
        c.recorder.setSavePath(recordDir);
        c.activity = a;
        c.cartoonManager = CartoonManager.getInstance(a);
        if (!countPage) {
            c.bookBusiness.setRecordCartoon();
        }
        c.clearRecordDir();
        return c;
    }

    /**
     * Same as uploadCartoonWithCallback with no callback.
     */
    public void uploadCartoon(final Context c, final int type, final String cartoon_entity) {

        uploadCartoonWithCallback(c, type, null, cartoon_entity);
    }

    public MediaPlayerManager getMediaHelper() {

        return mediaHelper;
    }

    public AudioRecorder getRecorder() {
        return recorder;
    }

    /**
     * 当前页录音文件存在且已有音频时可发布
     */
    public boolean canPublish() {

        // Both conditions are needed: the merged mp3 for the current page must exist locally, and
        // its upload must already have set an audio key for that page.
        return fileExists(getCurrentAudioPath()) && !TextUtils.isEmpty(bookBusiness.getPlaybackManager().getCurrentPageAudio());
    }

    /**
     * 是否已录制下一页（1、录制下一页音频，2、播放模式，认绘制下一页）
     */
    public boolean hasNextPageAudio() {
        // Checks the page after the current one: either a local mp3 or an uploaded audio key
        // counts.
        int index = bookBusiness.getPlaybackManager().getCurrentPage() + 1;
        return fileExists(buildAudioPath(index)) || !TextUtils.isEmpty(bookBusiness.getPlaybackManager().getPageAudio(index));
    }

    public boolean isCartoonMode() {

        return bookBusiness.getPlaybackManager().isCartoonMode();
    }

    /**
     * The cartoon JSON goes to a cache file named by the current time in milliseconds, and the
     * upload starts 1000 ms later on the preferences handler. callback is handed only to the DIY
     * branch, so it never runs when the upload fails or another branch is taken.
     */
    public void uploadCartoonWithCallback(final Context c, final int type, final Runnable callback, final String cartoon_entity) {
        final String endStr = JsonUtils2.toJson(bookBusiness.getPlaybackManager().getCartoon());
        Logger.debug(CartoonRecorder.class.getSimpleName(), endStr);
        final String cacheFile = c.getExternalCacheDir().getAbsolutePath() + java.io.File.separator + System.currentTimeMillis();
        IoUtils.writeString(endStr, new File(cacheFile), true);
        CoreProvider.getPreferences().postDelayed(new Runnable() {
            @Override
            public void run() {

                // When hasRecorded is set, the remote name keeps bookId from its first "-" onward
                // behind a fresh timestamp; for bookId "42-abc" that gives "<millis>-abc".
                // Otherwise the file is named "<title>_cartoon_entity.json" and no custom name is
                // requested.
                String book = CartoonRecordActivity.bookId;
                String newBookName = "";
                if (CartoonRecordActivity.hasRecorded) {
                    String random = book.substring(book.indexOf("-"));
                    newBookName = System.currentTimeMillis() + random;
                }
                CoreProvider.createUploader().newUploadTask().setFilePath(cacheFile)
                        .setToken(CoreProvider.getPreferences().getUploadToken()).setFileName(!CartoonRecordActivity.hasRecorded ? bookBusiness.getBookTitle() + "_cartoon_entity.json" : newBookName).setCustomName(CartoonRecordActivity.hasRecorded).setType("file")
                        .setListener(new QiniuUploader.UploadListener() {
                            @Override
                            public void uploadFailed(final String desc) {

                                CoreProvider.getPreferences().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        ToastUtils.showToast(type == SearchAudioResult.Status.DRAFT.getType() ? "保存草稿箱失败:上传录音失败" : "发布失败:上传录音失败");
                                    }
                                });
                            }

                            @Override
                            public void uploadSuccess(String bucket, String key, JSONObject obj) {

                                // Branch order matters: hasRecorded wins, then a pageCount other
                                // than -1 selects an update, then a pageIndex other than -1 adds a
                                // new audio. If none holds, nothing is sent.
                                if (CartoonRecordActivity.hasRecorded) {
                                    addDiyCartoon(key, type, callback);
                                } else if (CartoonRecordActivity.pageCount != -1) {
                                    updateAudio(key, type);
                                } else if (CartoonRecordActivity.pageIndex != -1) {
                                    addUserAudio(key, type);
                                }
                                // After a full-record DIY upload, images whose name is the title
                                // plus two more characters are deleted. With title "Cat", "Cat_1"
                                // is removed, but "Cat_12" becomes "Cat_" after cutting two
                                // characters and is kept.
                                if (CartoonRecordActivity.hasRecorded && isCartoonMode() && bookBusiness.getPlaybackManager().getCartoon().isFullRecord()) {
                                    // 自由发布; 保存草稿箱：全绘制，清除相册
                                    File file = new File(DIYCartoonImageFragment.saveDir);
                                    if (file.isDirectory()) {
                                        for (File f : file.listFiles()) {
                                            // contains is only a quick filter; the exact match
                                            // below decides deletion.
                                            if (f.isFile() && f.getName().contains(bookBusiness.getBookTitle())) {
                                                if (bookBusiness.getBookTitle().equals(f.getName().substring(0, f.getName().length() - 2))) {
                                                    Logger.error(CartoonRecorder.class.getSimpleName(), "上传成功删除=" + f.getName());
                                                    f.delete();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }).start();
            }
        }, 1000);
    }

    /**
     * The uploaded key is written into the saved draft, and the draft is then submitted when type
     * is DIY. callback runs before the server call returns, whether or not the draft file was
     * found.
     */
    private void addDiyCartoon(String audioUrl, final int type, Runnable callback) {
        String dirName = bookBusiness.getBookTitle();
        String isbn = bookBusiness.getPlaybackManager().getCartoon().getIsbn();
        try {
            File dir = new File(DIYCartoonImageFragment.saveDir + dirName + "_" + isbn);
            // The action is read back from the draft file "<title>_<isbn>" that the DIY image
            // screen saved; a missing file ends in the catch below.
            ETCBAction action = JsonUtils2.loadJson(dir, ETCBAction.class);
            // link and status are written back to the same file, so the local draft keeps the
            // uploaded link even if the submit below fails.
            action.link = audioUrl;
            action.status = 5;
            JsonUtils2.saveJson(action, dir);
            if (callback != null) {
                callback.run();
            }
            if (type == SearchAudioResult.Status.DIY.getType()) {
                // 上传
                CartoonManager.getInstance().addUserDIYCartoon(action, new CoreProvider.TaskCallbackWithCode<Response<ETCBResult>>() {
                    @Override
                    public void taskOk(String seqId, Response<ETCBResult> r) {
                        if (r.isSuccess()) {
                            // On a successful submit, an empty push extra is passed to
                            // handlePushMsg; a failed submit is ignored.
                            PushMsgExtras.PushMsgExtra phcbPushMsg = new PushMsgExtras.PushMsgExtra();
                            CoreProvider.getPreferences().handlePushMsg(phcbPushMsg);
                        }
                    }

                    @Override
                    public void taskFail(String seqId, int errCode, Object r) {

                    }
                });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The toast is posted to the handler because this method runs from the upload
            // listener.
            CoreProvider.getPreferences().post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(type == SearchAudioResult.Status.DRAFT.getType() ? "保存草稿箱失败" : "发布失败");
                }
            });
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * Registers the uploaded key as a new user audio for pageIndex. The result is shown by a toast
     * and announced through an UploadAudioEvent carrying the new audio id, or -1 on failure.
     */
    private void addUserAudio(final String urlAudio, final int type) {
        cartoonManager.audio4UserAdd(CartoonRecordActivity.pageIndex, "", urlAudio, type, new CoreProvider.TaskCallbackWithCode<Response<AddAudioResult>>() {
            @Override
            public void taskOk(String seqId, final Response<AddAudioResult> r) {
                // The response is handled inside a post to the preferences handler, so the toast
                // and event go out there.
                CoreProvider.getPreferences().post(new Runnable() {
                    @Override
                    public void run() {

                        if (r.isSuccess()) {
                            CoreProvider.getPreferences().getEventBus().post(new UploadAudioEvent(r.result.audioid, r.isSuccess()));
                            ToastUtils.showToast(CoreProvider.getPreferences().getContext(), type == SearchAudioResult.Status.DRAFT.getType() ? "保存草稿箱成功" : "发布成功");
                        } else {
                            CoreProvider.getPreferences().getEventBus().post(new UploadAudioEvent(-1, r.isSuccess()));
                            ToastUtils.showToast(CoreProvider.getPreferences().getContext(), type == SearchAudioResult.Status.DRAFT.getType() ? "保存草稿箱失败:" + r.desc : "发布失败:" + r.desc);
                            // A rejected publish (SUBSCRIBE) is sent again with the DRAFT type, so
                            // the recording is kept as a draft.
                            if (type == SearchAudioResult.Status.SUBSCRIBE.getType()) {
                                addUserAudio(urlAudio, SearchAudioResult.Status.DRAFT.getType());
                            }
                        }
                    }
                });
            }

            @Override
            public void taskFail(String seqId, int errCode, Object r) {
                ToastUtils.showToast(CoreProvider.getPreferences().getContext(), type == SearchAudioResult.Status.DRAFT.getType() ? "保存草稿箱失败:网络错误" : "发布失败:网络错误");
            }
        });
    }

    /**
     * Replaces the audio at pageIndex and pageCount with the uploaded key, with the same draft
     * fallback as addUserAudio. Unlike that method, it shows its toasts straight from the
     * callback.
     */
    private void updateAudio(final String urlAudio, final int type) {

        cartoonManager.audioUpdate(CartoonRecordActivity.pageIndex, CartoonRecordActivity.pageCount, urlAudio, type, new CoreProvider.TaskCallbackWithCode<Response<?>>() {
            @Override
            public void taskOk(String seqId, Response<?> r) {

                if (r.isSuccess()) {
                    ToastUtils.showToast(CoreProvider.getPreferences().getContext(), type == SearchAudioResult.Status.DRAFT.getType() ? "保存草稿箱成功" : "发布成功");
                } else {
                    ToastUtils.showToast(CoreProvider.getPreferences().getContext(), type == SearchAudioResult.Status.DRAFT.getType() ? "保存草稿箱失败:" + r.desc : "发布失败:" + r.desc);
                    if (type == SearchAudioResult.Status.SUBSCRIBE.getType()) {
                        updateAudio(urlAudio, SearchAudioResult.Status.DRAFT.getType());
                    }
                }
                // The event carries pageCount, not a server id, and is posted whether or not the
                // update succeeded.
                CoreProvider.getPreferences().getEventBus().post(new UploadAudioEvent(CartoonRecordActivity.pageCount, r.isSuccess()));
            }

            @Override
            public void taskFail(String seqId, int errCode, Object r) {

                ToastUtils.showToast(CoreProvider.getPreferences().getContext(), type == SearchAudioResult.Status.DRAFT.getType() ? "保存草稿箱失败:网络错误" : "发布失败:网络错误");
            }
        });
    }

    private boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setRecording(boolean recording) {

        this.recording = recording;
    }

    public boolean isRecording() {

        return this.recording;
    }

    public boolean isPlaying() {
        return this.playing;
    }

    /** True while a page's recording is being stopped: the flag still says recording, the recorder no longer does. */
    public boolean isStopping() {
        return recording && !recorder.isRecording() && !recorder.isPaused();
    }

    public void release() {
        mediaHelper.destroy();
    }

    /**
     * Calls discard on the recorder, so nothing is merged or uploaded here, unlike startRecording.
     */
    public void stopRecording() {

        recorder.discard();
    }

    /**
     * 结束当前页面的录音
     */
    public void startRecording(Runnable runnable) {
        // The flag is cleared before the merge finishes; isStopping relies on this to report the
        // gap.
        recording = false;
        runnable.run();
        // The page index and audio path are captured now, so a page change during the merge still
        // stores the result on the page that was recorded.
        final int pageIndex = bookBusiness.getCurrentPageIndex();
        String lastRecordLen = bookBusiness.getPlaybackManager().getRecordLength();
        Logger.debug(CartoonRecorder.class.getSimpleName(), "cur record index is " + pageIndex + "页" + " cur Len is  " + lastRecordLen);
        final String audioPath = getCurrentAudioPath();
        // Taking and clearing the hook here makes a chained start fire once, for this stop only.
        final AudioRecorder.RecordListener next = nextPageListener;
        nextPageListener = null;
        recorder.setListener(new AudioRecorder.RecordListener() {
            @Override
            public void onSuccess(String result) {
                // The chained next-page start is notified before this page's upload begins, so the
                // two can overlap.
                if (next != null) {
                    next.onSuccess(result);
                }
                // If the activity is gone or finishing, the merged file is neither checked nor
                // uploaded.
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(audioPath);
                            // A missing or zero-byte file is treated as a blocked microphone, and
                            // the page's audio key is cleared.
                            if (!file.exists() || file.length() == 0) {
                                CoreProvider.getPreferences().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showLong(activity, "麦克风没有声音，可能是录音权限被禁。请在手机的授权管理，或管家类软件打开绘读的录音权限。");
                                    }
                                });
                                bookBusiness.setPageAudio(null, pageIndex);
                            } else {
                                // The cast assumes the activity is a CartoonRecordActivity
                                // whenever cartoon mode is on.
                                if (isCartoonMode() && activity != null && !activity.isFinishing()) {
                                    ((CartoonRecordActivity) activity).showUploading();
                                }
                                CoreProvider.createUploader().newUploadTask().setFilePath(audioPath)
                                        .setToken(CoreProvider.getPreferences().getUploadToken()).setFileName("record_cartoon.mp3").setType("file")
                                        .setListener(new QiniuUploader.UploadListener() {
                                            @Override
                                            public void uploadFailed(final String desc) {
                                                if (isCartoonMode()) {
                                                    ((CartoonRecordActivity) activity).hideUploading();
                                                }
                                                CoreProvider.getPreferences().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtils.showToast(activity, "audio push  failed" + desc);
                                                        bookBusiness.setPageAudio(null, pageIndex);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void uploadSuccess(String bucket, String key, JSONObject obj) {
                                                Logger.debug(tag, "upload audio ok ,url is :" + key);
                                                // The upload key becomes the page's audio;
                                                // canPublish and hasNextPageAudio then see it.
                                                bookBusiness.setPageAudio(key, pageIndex);
                                                if (isCartoonMode()) {
                                                    ((CartoonRecordActivity) activity).hideUploading();
                                                }
                                            }
                                        }).start();
                            }
                        }
                    });

                }
            }

            @Override
            public void onStateChanged(AudioRecorder.RecordState state) {
            }

            @Override
            public void onFail(String error) {
            }
        });
        // The merged file is named after the current page, so it lands at the path returned by
        // getCurrentAudioPath(). The merge runs on its own thread, so the listener above is set
        // first and is the one that gets its result.
        recorder.stopAndMerge(getCurrentPageName());
    }

    private String getCurrentPageName() {
        return buildPageName(bookBusiness.getPlaybackManager().getCurrentPage());
    }

    /**
     * Title "Cat" and page 3 give "Cat_3". The title comes from the cartoon, not from
     * getBookTitle.
     */
    private String buildPageName(int index) {
        String name = bookBusiness.getPlaybackManager().getCartoon().getTitle() + "_" + index;
        return name;
    }

    private String getCurrentAudioPath() {
        return buildAudioPath(bookBusiness.getPlaybackManager().getCurrentPage());
    }

    /**
     * For "Cat_3" this gives recordDir + "/Cat_3.mp3".
     */
    private String buildAudioPath(int index) {
        String path = recordDir + java.io.File.separator + buildPageName(index) + ".mp3";
        return path;
    }

    private void clearRecordDir() {
        File f = new File(recordDir);
        File[] files = f.listFiles();
        // listFiles returns null when the folder does not exist, and the loop is then skipped.
        if (files != null) {
            for (File delete : files) {
                delete.delete();
            }
        }
    }

    /**
     * 完成录音
     */
    public void finishRecording(final Context context, final Runnable beforeRecord, final Runnable afterRecord) {
        // Playback is paused first so that playing and recording never overlap.
        if (mediaHelper.isPlaying()) {
            mediaHelper.pause();
            playing = false;
        }
        // If no recording is active, the call only pauses playback.
        if (recording) {
            // Recording of the next page is chained only when that page has no audio yet.
            if (!hasNextPageAudio()) {
                nextPageListener = new AudioRecorder.RecordListener() {
                                         @Override
                                         public void onSuccess(String result) {
                                             // A previous page shorter than 1000 shows the
                                             // too-short dialog instead of moving on; that page's
                                             // upload still goes ahead in startRecording.
                                             if (bookBusiness.getPreviousPageLength() >= 1000) {
                                                 CoreProvider.getPreferences().postDelayed(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         beginRecording(beforeRecord);
                                                         // Clears the listener that startRecording installed,
                                                         // so a later stop must install a new one.
                                                         recorder.setListener(null);
                                                     }
                                                 }, 500);
                                             } else {
                                                 DialogManagerProvider.getDialogManager().showRecordTooShortDialog();
                                             }
                                         }

                                         @Override
                                         public void onStateChanged(AudioRecorder.RecordState state) {

                                         }

                                         @Override
                                         public void onFail(String error) {

                                         }
                                     }
                ;
            }
            // Stops and uploads the current page; this also fires any chained hook set above.
            startRecording(afterRecord);
        }
    }

    /**
     * 从当前绘制点开始录音
     */
    public void beginRecording(Runnable runnable) {
        Logger.debug("CommunityTask", "cur record index is " + bookBusiness.getPlaybackManager().getCurrentPage() + "页");
        // The recorder starts before the flag is set, and runnable is posted to the UI thread,
        // whereas startRecording runs its runnable in place.
        recorder.start();
        recording = true;
        activity.runOnUiThread(runnable);
    }

    public void pauseRecording() {
        Logger.debug("CommunityTask", "cur pauseRecord index is " + bookBusiness.getPlaybackManager().getCurrentPage() + "页");
        recorder.pause();
    }

    /**
     * Uses the same start call as beginRecording but leaves the recording flag unchanged, since a
     * paused recording is still counted as recording.
     */
    public void resumeRecording() {
        Logger.debug("CommunityTask", "cur resumeRecord index is " + bookBusiness.getPlaybackManager().getCurrentPage() + "页");
        recorder.start();
    }

    /**
     * Each call flips playing. Turning it on plays the local mp3 when present, else the uploaded
     * audio of the current page; turning it off pauses.
     */
    public void togglePlayback() {
        this.playing = !this.playing;
        if (this.playing) {
            //check if file exists
            String path = getCurrentAudioPath();
            if (fileExists(path)) {
                mediaHelper.setDataSource(path);
                mediaHelper.play(path);
            } else {
                mediaHelper.setDataSource(bookBusiness.getPlaybackManager().getCurrentPageAudio());
                mediaHelper.play(bookBusiness.getPlaybackManager().getCurrentPageAudio());
            }
        } else {
            mediaHelper.pause();
        }
    }

    /**
     * Plays the local path without checking that it exists, unlike togglePlayback.
     */
    public void playCurrentAudio() {
        mediaHelper.play(getCurrentAudioPath());
    }
}

/*
 * Records audio as a series of temporary MP3 pieces and joins them into one file. Each start from
 * IDLE or PAUSE_RECORDING opens a new MP3Recorder on the next numbered piece in the crash folder,
 * and pause stops it. finishRecord stops recording and hands the piece list to a SaveTask thread,
 * which appends the pieces into base path + name + ".mp3". clearCrashes then deletes the pieces
 * and returns the state to IDLE, and cancel does the same without saving. Every state change,
 * success and failure is reported to the one registered RecordListener.
 */
package com.lannezo.mp3recorder;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordTricks {
    public static final String SUFFIX = ".mp3";
    /**
     * Lazily created by getInstance; no locking guards the creation.
     */
    private static RecordTricks _inst;
    private RecordListener listener;
    private String mBasePath;
    /**
     * Piece paths in recording order; the piece at index n is always named tempn.mp3, because its
     * name is built from the list size just before it is added.
     */
    private List<String> mCrashes = new ArrayList<>();
    private Rec_State mCurRecState = Rec_State.IDLE;
    private Handler mVoiceHandler;
    private MP3Recorder mRecorder;

    private int mVoiceFlag;
    private long mVoiceFrequence;

    public static RecordTricks getInstance() {
        if (_inst == null) {
            _inst = new RecordTricks();
        }
        return _inst;
    }

    public void setDebugMode(boolean on_off) {
        getLog().setDebugMode(on_off);
    }

    /**
     * Starts with the default save folder, the storage root plus a separator.
     */
    private RecordTricks() {
        setSavePath(null);
    }


    public void release() {
        cancel();
    }

    public void regListener(RecordListener l) {
        logD("reg:" + l);
        this.listener = l;
    }

    public void unRegListener() {
        logD("unReg:" + listener);
        listener = null;
    }

    /**
     * The handler gets volume readings from sendVolumeMsg with the given what, delayed by
     * frequence milliseconds.
     */
    public void regVoiceHandler(Handler handler, long frequence, int what) {
        this.mVoiceHandler = handler;
        this.mVoiceFrequence = frequence;
        this.mVoiceFlag = what;
    }

    /**
     * Drops any volume messages still queued under the registered what, so none arrive after the
     * handler is detached.
     */
    public void removeHandler() {
        if (mVoiceHandler != null) {
            mVoiceHandler.removeMessages(mVoiceFlag);
        }
        mVoiceHandler = null;
    }

    /**
     * Null or empty falls back to the storage root. Otherwise missing folders are created, and if
     * the path is still not a directory (for example an existing file) the root is used too. For
     * example, "/x/rec" becomes "/x/rec/".
     */
    public RecordTricks setSavePath(String path) {
        if (TextUtils.isEmpty(path)) {
            this.mBasePath = Config.BASE_PATH + File.separator;
        } else {
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (folder.isDirectory()) {
                this.mBasePath = path + File.separator;
            } else {
                this.mBasePath = Config.BASE_PATH + File.separator;
            }
        }
        return _inst;
    }

    /**
     * Notifies the listener on every call, even when the state does not change.
     */
    private void changeCurrentState(Rec_State state) {
        this.mCurRecState = state;
        if (listener != null) {
            listener.stateChanged(getCurrentState());
        }
    }

    public boolean isRecording() {
        return getCurrentState() == Rec_State.RECORDING;
    }

    public boolean isPausingRecording() {
        return getCurrentState() == Rec_State.PAUSE_RECORDING;
    }

    private boolean isFinished() {
        return getCurrentState() == Rec_State.FINISHED;
    }

    private boolean isIdle() {
        return getCurrentState() == Rec_State.IDLE;
    }

    public Rec_State getCurrentState() {
        return mCurRecState;
    }

    /**
     * For example, a size of 2 gives CRASH_FOLDER + "/temp2.mp3".
     */
    private String setTempName(int size) {
        return Config.CRASH_FOLDER + "/temp" + size + SUFFIX;
    }

    public enum Rec_State {
        IDLE, RECORDING, PAUSE_RECORDING, FINISHED
    }

    /**
     * Synchronized so two callers cannot add the same piece index. Only IDLE and PAUSE_RECORDING
     * lead to recording.
     */
    public synchronized void start() {

        logD("start record");
        File folder = new File(Config.CRASH_FOLDER);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String tempPath;
        // A fresh recording expects an empty piece list, and its first piece is temp0.
        if (isIdle()) {
            logD("record state :　isIdle　？" + isIdle());
            changeCurrentState(Rec_State.RECORDING);
            if (mCrashes == null || !mCrashes.isEmpty()) {
                logE("录音功能出现问题，请重新启动");
                return;
            }
            tempPath = setTempName(0);
            mCrashes.add(tempPath);
        } else if (isPausingRecording()) {
            logD("record state :　isPausingRecording　？" + isPausingRecording());
            changeCurrentState(Rec_State.RECORDING);
            if (mCrashes == null || mCrashes.isEmpty()) {
                logE("录音功能出现问题，请重新启动");
                return;
            }
            tempPath = setTempName(mCrashes.size());
            mCrashes.add(tempPath);
        } else if (isFinished()) {
            logW("上次录制的内容尚未保存，请保存或释放");
            return;
        } else {
            logW("正在录制");
            return;
        }

        // Each piece gets its own recorder, because pause and finish discard the old one.
        mRecorder = new MP3Recorder(new File(tempPath));
        // Posts a single delayed message; further readings need further calls to sendVolumeMsg.
        sendVolumeMsg();

        try {
            mRecorder.start();
        } catch (IOException e) {
            logE("录音开启出现错误");
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless both a handler and an active recorder exist. The volume is read when the
     * message is sent, not when it is delivered.
     */
    public void sendVolumeMsg() {
        if (mVoiceHandler != null && mRecorder != null) {
            Message msg = Message.obtain();
            msg.what = mVoiceFlag;
            msg.obj = mRecorder.getVolume();
            mVoiceHandler.sendMessageDelayed(msg, mVoiceFrequence);
        }
    }

    /**
     * Stopping the recorder closes the current piece; nulling it also stops sendVolumeMsg from
     * posting.
     */
    public void pause() {
        if (isRecording()) {
            changeCurrentState(Rec_State.PAUSE_RECORDING);
            if (mRecorder == null) {
                logE("Recorder未准备好");
            } else {
                mRecorder.stop();
                mRecorder = null;
            }
        } else {
            logW("未在录音\t" + getCurrentState());
        }
    }

    /**
     * From any state but IDLE, stops recording and deletes every piece; clearCrashes sets the
     * state back to IDLE.
     */
    public void cancel() {
        logD("Cancel Record");
        if (isIdle()) {
            logW("cancel 没有录制");
        } else {
            if (mRecorder != null) {
                mRecorder.stop();
                mRecorder = null;
            }
            clearCrashes();
        }
    }

    /**
     * FINISHED blocks start until the save thread clears the pieces. The thread is named after the
     * recording.
     */
    public void finishRecord(String name) {
        if (!isRecording() && !isPausingRecording()) {
            logW("尚未开始录音");
        } else {
            changeCurrentState(Rec_State.FINISHED);
            if (mRecorder != null) {
                mRecorder.stop();
                mRecorder = null;
            }
            SaveTask saveTask = new SaveTask(name);
            Thread t = new Thread(saveTask);
            t.setName(name);
            t.start();
        }
    }

    private void notifyFailed(String name) {
        if (listener != null) {
            listener.fail(name);
        }
    }

    /**
     * Runs on its own thread and reads the outer piece list, base path and listener, so listener
     * callbacks arrive on that thread.
     */
    class SaveTask implements Runnable {
        private final String name;
        private String mSavePath;

        public SaveTask(String name) {
            this.name = name;
            // Fixed when the task is built; with a base of "/s/" and the name "a" the output is
            // "/s/a.mp3".
            mSavePath = mBasePath + name + SUFFIX;
        }

        @Override
        public void run() {
            // Returns without calling the listener.
            if (mCrashes == null || mCrashes.isEmpty()) {
                logW("没有录制好的碎片");
                return;
            }
            File save = new File(mSavePath);
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(save);
            } catch (IOException e) {
                logE("创建输出流失败");
                notifyFailed(name);
                e.printStackTrace();
                return;
            }
            logD("Crash size " + mCrashes.size());
            for (int i = 0; i < mCrashes.size(); i++) {
                File temp = new File(mCrashes.get(i));
                if (!temp.exists()) {
                    logW("录音片段丢失录音失败");
                    notifyFailed(name);
                    return;
                }
                logD("start copy" + i);
                try {
                    FileInputStream fis = new FileInputStream(temp);
                    // Sizes the buffer from available() and fills it with a single read call.
                    byte[] b = new byte[fis.available()];
                    int flength = b.length;
                    logD("file length " + flength);
                    // every piece except the last one is appended without its final byte
                    if (i != mCrashes.size() - 1) {
                        logD("copy " + i);
                        // For example, a 500-byte middle piece contributes 499 bytes, while a
                        // 500-byte last piece contributes all 500.
                        if (fis.read(b) != -1) {
                            logD("copy pre...");
                            fos.write(b, 0, flength - 1);
                        }
                    } else {
                        logD("copy last");
                        if (fis.read(b) != -1) {
                            logD("copy last...");
                            fos.write(b, 0, flength);
                        }
                    }
                    fos.flush();
                    fis.close();
                    logD("合成文件长度："+save.length());
                    // a merged file of 0 or 104 bytes is discarded
                    if(save.length()==0||save.length()==0x68){
                        save.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logE("合成文件出现问题");
                    clearCrashes();
                    notifyFailed(name);
                    save.delete();
                    return;
                }
            }
            // After every piece is appended, the output is closed, the pieces are deleted, and the
            // listener gets the full output path.
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            clearCrashes();
            if (listener != null)
                listener.success(mSavePath);
        }
    }

    /**
     * The only method that returns the state to IDLE. It deletes each piece file that exists and
     * then empties the list.
     */
    private void clearCrashes() {
        logD("cleared");
        File file;
        for (String crash : mCrashes) {
            file = new File(crash);
            if (file.exists()) {
                file.delete();
            }
        }
        mCrashes.clear();
        changeCurrentState(Rec_State.IDLE);
    }

    private RecorderLog getLog() {
        return RecorderLog.getLog();
    }

    /**
     * These log helpers delegate to the shared RecorderLog, so setDebugMode silences all of them.
     */
    protected void logE(String log) {
        getLog().logE(log);
    }

    protected void logW(String log) {
        getLog().logW(log);
    }

    protected void logD(String log) {
        getLog().logD(log);
    }

    protected void logI(String log) {
        getLog().logI(log);
    }

    /**
     * success receives the saved file's full path; fail receives the name passed to finishRecord.
     */
    public interface RecordListener {
        void success(String absPath);

        void fail(String name);

        void stateChanged(Rec_State curRecState);
    }
}

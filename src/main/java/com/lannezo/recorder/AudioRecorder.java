/*
 * Records audio in segments and merges them into one file. A single shared instance moves through
 * IDLE, RECORDING, PAUSE_RECORDING and FINISHED. Each start from idle or paused opens a new
 * FileRecorder on a fresh temp segment, and pause stops that writer. stopAndMerge marks the
 * recording finished and joins the segments on a background thread into savePath. After merging,
 * clearSegments deletes the temp files and returns to IDLE; the listener hears every state change,
 * then onSuccess with the output path or onFail with the requested name.
 */
package com.lannezo.recorder;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lannezo.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioRecorder {
    /**
     * Created lazily by getInstance without any locking.
     */
    private static AudioRecorder instance;
    private RecordListener listener;
    /**
     * Changed only through setState, so the listener hears every transition.
     */
    private RecordState state = RecordState.IDLE;
    private String savePath;
    private FileRecorder writer;
    /**
     * Temp segment paths in recording order; merging follows this list order.
     */
    private List<String> segments = new ArrayList<>();
    /**
     * handler, delayMillis and what configure the progress message sent by scheduleProgress, which
     * does nothing while handler is null.
     */
    private Handler handler;
    private long delayMillis;
    private int what;


    public static AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    private AudioRecorder() {
        setSavePath(null);
    }

    /**
     * Same as cancel: stops any writer, deletes the segments and returns to IDLE.
     */
    public void discard() {
        cancel();
    }

    public void setListener(RecordListener listener) {
        logDebug("reg:" + listener);
        this.listener = listener;
    }

    /**
     * 设置保存位置
     */
    public AudioRecorder setSavePath(String savePath) {
        // A null or empty path, or one that is still not a directory after mkdirs, falls back to
        // RecorderConfig.SAVE_DIR. A separator is always appended, so "/sdcard/rec" becomes
        // "/sdcard/rec/".
        if (TextUtils.isEmpty(savePath)) {
            this.savePath = RecorderConfig.SAVE_DIR + File.separator;
        } else {
            File file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            if (file.isDirectory()) {
                this.savePath = savePath + File.separator;
            } else {
                this.savePath = RecorderConfig.SAVE_DIR + File.separator;
            }
        }
        return instance;
    }

    private void setState(RecordState state) {
        this.state = state;
        Logger.error("TAGGGGG","mCurRecState=="+this.state);
        // The listener is called on whichever thread changed the state, including the merge thread
        // through clearSegments.
        if (listener != null)
            listener.onStateChanged(getState());
    }


    public enum RecordState {
        IDLE,
        RECORDING,
        PAUSE_RECORDING,
        FINISHED
    }

    public boolean isRecording() {
        return getState() == RecordState.RECORDING;
    }

    public boolean isPaused() {
        return getState() == RecordState.PAUSE_RECORDING;
    }

    private boolean isFinished() {
        return getState() == RecordState.FINISHED;
    }

    private boolean isIdle() {
        return getState() == RecordState.IDLE;
    }

    public RecordState getState() {
        return state;
    }

    /**
     * 多用于断点录制，当出现断点后，需要片段出文件的地址，
     * 将片段进行文件合并后才为一个完整的录音
     *
     * @param index 录音片段
     * @return 录音片段路径
     */
    private String segmentPath(int index) {
        // Index 0 gives TEMP_DIR + "/temp0.mp3". Indices come from the segment count, so names do
        // not repeat within one recording.
        return RecorderConfig.TEMP_DIR + "/temp" + index + ".mp3";
    }

    /**
     * 开启录音
     */
    public synchronized void start() {
        logDebug("start record");


        // The temp directory is checked and created on every start, because every segment is
        // written there.
        File crashfile = new File(RecorderConfig.TEMP_DIR);
        if (!crashfile.exists()) {
            crashfile.mkdirs();
        }

        String curTemp = null;
        if (isIdle()) {
            logDebug("record state :　isIdle　？" + isIdle());
            setState(RecordState.RECORDING);
            // From IDLE the list must be empty, so the first segment is always temp0.
            if (segments != null && segments.isEmpty()) {
                curTemp = segmentPath(0);
                segments.add(curTemp);
            } else {
                reportError("录音功能出现问题，请重新启动");
                return;
            }
        } else if (isPaused()) {
            logDebug("record state :　isPausingRecording　？" + isPaused());

            setState(RecordState.RECORDING);
            if (segments != null && !segments.isEmpty()) {
                // Resuming uses the current list size as the index: after one paused segment, the
                // next file is temp1.
                curTemp = segmentPath(segments.size());
                segments.add(curTemp);
            } else {
                reportError("录音功能出现问题，请重新启动");
                return;
            }
        } else if (isFinished()) {
            reportWarning("上次录制的内容尚未保存，请保存或释放");
            return;
        } else {
            reportWarning("正在录制");
            return;
        }

        writer = new FileRecorder(new File(curTemp));
        // The progress message is queued before the writer is started.
        scheduleProgress();
        try {
            writer.start();
        } catch (IOException e) {
            reportError("录音开启出现错误");
            e.printStackTrace();
            writer = null;
            segments.remove(curTemp);
            setState(segments.isEmpty() ? RecordState.IDLE : RecordState.PAUSE_RECORDING);
        }


    }

    public void scheduleProgress() {

        // Sends one delayed message holding the writer's current progress. It does not reschedule
        // itself, so each update needs another call.
        if (null == handler || writer == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = this.what;
        msg.obj = writer.getProgress();
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void pause() {
        if (isRecording()) {
            // The writer is stopped and released, so the next start opens a new segment file
            // rather than appending to this one.
            setState(RecordState.PAUSE_RECORDING);
        } else {
            reportWarning("未在录音	" + getState());
            return;
        }
        if (writer == null) {
            reportError("Recorder未准备好");
            return;
        }
        writer.stop();
        writer = null;

    }

    public void cancel() {
        logDebug("Cancel Record");
        // Any state other than IDLE is cancelled, including PAUSE_RECORDING and FINISHED.
        if (isIdle()) {
            reportWarning("cancel 没有录制");
            return;
        }
        if (writer != null) {
            writer.stop();
            writer = null;
        }

        clearSegments();
    }


    /**
     * 停止录音
     */
    public void stopAndMerge(String newName) {
        if (!isRecording() && !isPaused()) {
            reportWarning("尚未开始录音");
            return;
        }
        // FINISHED is set before the writer stops and before the merge thread starts, so start()
        // refuses new recordings until the merge resets the state to IDLE.
        setState(RecordState.FINISHED);
        if (writer != null) {
            writer.stop();
            writer = null;
        }
        // The merge runs off the calling thread, so onSuccess and onFail arrive on this thread,
        // which is named after newName.
        Thread mergeThread = new Thread(new MergeTask(newName));
        mergeThread.setName(newName);
        mergeThread.start();
    }

    private void notifyMergeResult(String newName) {
        // Always reports failure: the segments are deleted, the state returns to IDLE and onFail
        // receives the requested name.
        clearSegments();
        if (listener != null) {
            listener.onFail(newName);
        }

    }

    private void clearSegments() {
        logDebug("cleared");
        // The segment files are deleted before IDLE is announced, so a listener reacting to IDLE
        // finds no leftover temp files from this recording.
        for (String segment : segments) {
            File umdfile = new File(segment);
            if (umdfile.exists()) umdfile.delete();
        }
        segments.clear();
        Logger.error("TAGGGG", "5555555555555");
        setState(RecordState.IDLE);
    }


    /**
     * 合成录音的任务
     */
    class MergeTask implements Runnable {

        private final String outputName;
        private String outputPath;

        public MergeTask(String name) {
            this.outputName = name;
            // The output path is fixed when the task is built, using savePath at that moment; name
            // "a" with savePath "/sdcard/rec/" gives "/sdcard/rec/a.mp3".
            this.outputPath = savePath + name + ".mp3";
        }

        @Override
        public void run() {
            Logger.error("TAGGGG", "1111111111111111");
            // With no segments, the task returns without calling the listener or changing the
            // state.
            if (segments == null || segments.isEmpty()) {
                reportWarning("没有录制好的碎片");
                return;
            }
            Logger.error("TAGGGG", "2222222222222");
            FileOutputStream output = null;
            File out = new File(outputPath);
            try {
                output = new FileOutputStream(out);
            } catch (IOException e) {
                Logger.error("TAGGGG", "33333333333");
                reportError("创建输出流失败");
                notifyMergeResult(outputName);
                e.printStackTrace();
                return;
            }


            logDebug("Crash size " + segments.size());
            for (int index = 0; index < segments.size(); index++) {
                String file = segments.get(index);
                File afile = new File(file);
                // A single missing segment aborts the whole merge and reports failure through
                // notifyMergeResult.
                if (!afile.exists()) {//一个文件不存在为录制失败
                    reportWarning("录音片段丢失录音失败");
                    notifyMergeResult(outputName);
                    Logger.error("TAGGGG", "444444444444444");
                    return;
                }

                logDebug("start copy" + index);
                FileInputStream input;
                try {
                    input = new FileInputStream(afile);
                    // Each segment is read in one call into a buffer sized by available().
                    byte[] buffer = new byte[input.available()];
                    int length = buffer.length;
                    logDebug("file length " + length);
                    if (index != segments.size() - 1) {
                        logDebug("copy " + index);
                        if (input.read(buffer) != -1) {
                            logDebug("copy pre...");
                            output.write(buffer, 0, length-1);
                        }
                    } else {
                        logDebug("copy last");
                        if (input.read(buffer) != -1) {
                            logDebug("copy last...");
                            output.write(buffer, 0, length);
                        }
                    }
                    output.flush();
                    input.close();
                    logDebug("合成文件长度：" + out.length());
                    // After the last segment, an output of 0 or 104 bytes is deleted, which makes
                    // the existence check below report failure.
                    if (index == segments.size() - 1 && (out.length() == 0 || out.length() == 104)) {
                        out.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reportError("合成文件出现问题");
                    clearSegments();
                    listener.onFail(outputName);
                    out.delete();
                    return;
                }

            }
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // On both outcomes, the segments are cleared and IDLE is announced before onSuccess or
            // onFail is called.
            if (!out.exists()) {
                clearSegments();
                if (listener != null) listener.onFail(outputName);
                return;
            }
            clearSegments();
            if (listener == null) {
                return;
            }

            listener.onSuccess(outputPath);
        }
    }

    /**
     * Merge results arrive on the merge thread, not the main thread, so UI work done in these
     * callbacks needs to be posted.
     */
    public interface RecordListener {
        void onStateChanged(RecordState state);

        void onFail(String newName);

        void onSuccess(String path);
    }

    private RecorderLogger getLogger() {
        return RecorderLogger.getInstance();
    }

    /**
     * reportError goes to RecorderLogger.info, reportWarning to debug and logDebug to warn.
     */
    protected void reportError(String msg) {
        getLogger().info(msg);
    }

    protected void reportWarning(String msg) {
        getLogger().debug(msg);
    }

    protected void logDebug(String msg) {
        getLogger().warn(msg);
    }
}

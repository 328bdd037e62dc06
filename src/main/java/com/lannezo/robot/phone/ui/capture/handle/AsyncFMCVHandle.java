/*
 * Matches camera frames against cover feature sets held in three numbered slots of BaseCVHandle.
 * handle tries slot 1 on the calling thread and falls back to slot 2 when slot 1 finds nothing. It
 * also hands cloned frames to slot 3 on an AsyncTask, with at most one task in flight. preFastInit
 * and preOldInit fill the slots from feature files ("my" covers, "all" covers, last book), unload
 * the previous mode, and call init. Both skip all work when the same mode is already loaded with
 * the same last book and file change times. preHandleResult renames slot-2 matches to the last
 * book.
 */
package com.lannezo.robot.phone.ui.capture.handle;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.lannezo.robot.app.biz.DIYFmDbManager;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.sdk.phone.ui.capture.handle.SeriesBookFiller;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import java.io.File;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class AsyncFMCVHandle extends BaseCVHandle implements HandleRunner<BaseCVHandle.CVStatus>, BaseCVHandle.PreHandler {
    private static final String TAG = "AsyncCVHandle";

    @SuppressLint("SdCardPath")
    public static final String MYFM_FILE_PATH = DIYFmDbManager.FENGMIAN_FEA;
    @SuppressLint("SdCardPath")
    public static final String MYFM_FILE_FEAD_PATH = DIYFmDbManager.FENGMIAN_FEAD;
    @SuppressLint("SdCardPath")
    public static final String FM_FILE_PATH = DIYFmDbManager.ALL_FM_FEA;
    @SuppressLint("SdCardPath")
    public static final String FM_FILE_FEAD_PATH = DIYFmDbManager.ALL_FM_FEAD;

    /**
     * Current slot-3 task. A new one starts only when this is null or finished, so frames that
     * arrive meanwhile skip slot 3.
     */
    MyAsyncTask tasker;
    /**
     * Set when both slot 1 and slot 2 failed on a frame, and passed to the next frame's slot-1
     * call.
     */
    private boolean nextSaveFailImg = false;

    /**
     * While a file exists at this path, every frame's gray image is written out by saveImg.
     */
    private final String checkPath = "/sdcard/save_img.tt";

    private Mode mode = Mode.unInit;

    public AsyncFMCVHandle(CVStatus status) {
        msg("=====================》AsyncCVHandle create ...", "init");
        this.cvStatus = status;
        // Registers itself so that preHandleResult can adjust each match name.
        regPreHandler(this);
        mode = Mode.unInit;
    }

    @Override
    public void init() {
        long initTime = System.currentTimeMillis();
        msg("will init ... post:" + (initTime - startTime) + "ms", "init");
        ImageHandle.loadLib();
        // Loads all three slots; count is reset to 0 afterwards.
        loadFea(1);
        loadFea(2);
        loadFea(3);
        count = 0;
        msg("init ok ... post:" + (System.currentTimeMillis() - initTime) + "ms", "init");
        nextSaveFailImg = false;
    }

    @Override
    public void unInit() {
        unLoad();
        mode = Mode.unInit;
    }

    @Override
    public void refresh(CVStatus status) {
        this.cvStatus = status;
    }

    @Override
    public void handle(Mat mGray, Mat mRgba, byte[] data) {
        File checkFile = new File(checkPath);
        if (checkFile.exists()) {
            saveImg(mGray);
        }

        long beginMS = System.currentTimeMillis();
        // The background match runs only when slot 3 has features loaded.
        if (getFea(3) != null) {
            asyncRunner(mGray, mRgba, beginMS);
        }

        long curMS = System.currentTimeMillis();

        // Slot 2 is tried only when slot 1 fails and slot 2 is loaded; otherwise r2 stays false.
        boolean r = handleImage(1, mGray, mRgba, beginMS, nextSaveFailImg);
        boolean r2 = false;
        if (!r) {
            if (getFea(2) != null) {
                r2 = handlePostGetFea(mRgba, 2, curMS, beginMS, false);
            }
        }
        // Example: if slot 1 fails and slot 2 also fails, both results are false, so the next
        // frame's slot-1 call gets true.
        nextSaveFailImg = !r && !r2;
    }

    private int nnn = 0;

    private void saveImg(Mat mGray) {
        int cols = mGray.cols();
        int rows = mGray.rows();
        File folder = new File("/sdcard/camera_sec");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        // File names count up from 0 for each instance, and nothing deletes the files.
        Imgcodecs.imwrite("/sdcard/camera_sec/temp" + nnn + ".png", mGray);
        nnn++;
        Log.d(TAG, "cols  " + cols + "  rows  " + rows);
        count++;
    }

    class MyAsyncTask extends AsyncTask<Mat, Integer, Long> {

        private long imageTime;

        public MyAsyncTask(long beginTime) {
            this.imageTime = beginTime;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Mat... params) {
            // Always returns 0; a failed match is only printed.
            Long r = 0L;
            Mat mGray = params[0];
            Mat mRgba = params[1];
            try {
                handleImage(3, mGray, mRgba, imageTime, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return r;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Long bitmap) {
            super.onPostExecute(bitmap);
        }
    }

    private void asyncRunner(final Mat mGray1, final Mat mRgba1, final long beginMS) {
        if (tasker == null || tasker.getStatus() == AsyncTask.Status.FINISHED) {
            msg("will run asyncRunner", "asyncRunner");
            Mat mRgba = null;
            Mat mGray = null;
            try {
                // Clones so the background task works on its own copies while handle goes on with
                // the originals.
                mRgba = mRgba1.clone();
                mGray = mGray1.clone();
                tasker = new MyAsyncTask(beginMS);
                // The argument order matches doInBackground, where params[0] is gray and params[1]
                // is RGBA.
                tasker.execute(mGray, mRgba);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private String lastBook = "";
    private String lastBookChangeTime = "";

    public void preFastInit() {
        final String curLastBook = ImageHandle.getLastBook();
        // Change times of the four feature files. A change in any of them, or a new last book,
        // forces a reload.
        String curChangeTime = Msg.getFileChangeTimeStr(FM_FILE_PATH, FM_FILE_FEAD_PATH, MYFM_FILE_PATH, MYFM_FILE_FEAD_PATH);

        if (mode == Mode.fast) {
            // The early return applies only when fast mode is already loaded.
            if (curLastBook.equals(lastBook) && lastBookChangeTime.equals(curChangeTime)) {
                msg("has ready for..." + mode, "pre");
                return;
            } else {
                msg("new lastBook ..." + curLastBook + "... will reload ... mdoe:" + mode, "pre");
            }
        }

        msg("fast begin", "pre");

        putFeaFiles(MYFM_FILE_PATH, MYFM_FILE_FEAD_PATH, 1, false, FMMode.my.name());
        putFeaFiles(FM_FILE_PATH, FM_FILE_FEAD_PATH, 3, false, FMMode.all.name());
        String[] feas = ImageHandle.getLastFeaAndFead();
        if (feas != null) {
            // For a series filler book, slot 2 is not filled and lastBook keeps its previous
            // value.
            if (!SeriesBookFiller.getFiller().isFiller(curLastBook)) {
                lastBook = curLastBook;
                putFeaFiles(feas[0], feas[1], 2, false, FMMode.last.name());
            }
        }

        // Slots 1 and 2 are matched synchronously and slot 3 runs in the background.
        refreshCtrl(1, 2, 3);

        // Earlier features are unloaded only if some mode was loaded.
        if (mode != Mode.unInit) {
            unLoad();
        }

        mode = Mode.fast;
        msg("fast over", "pre");
        init();

        // Saved after init so the next call compares against the files just loaded.
        lastBookChangeTime = curChangeTime;
    }

    public void preOldInit() {
        String curLastBook = ImageHandle.getLastBook();
        // Old mode watches only the "all" feature files, since the "my" files are not loaded in
        // this mode.
        String curChangeTime = Msg.getFileChangeTimeStr(FM_FILE_PATH, FM_FILE_FEAD_PATH);

        if (mode == Mode.old) {
            if (lastBook.equals(curLastBook) && lastBookChangeTime.equals(curChangeTime)) {
                msg("has ready for..." + mode, "pre");
                return;
            } else {
                msg("new lastBook ..." + curLastBook + "... will reload for..." + mode, "pre");
            }
        }

        msg("old begin", "pre");

        putFeaFiles(FM_FILE_PATH, FM_FILE_FEAD_PATH, 1, false, FMMode.all.name());
        String[] feas = ImageHandle.getLastFeaAndFead();
        if (feas != null) {
            lastBook = curLastBook;
            putFeaFiles(feas[0], feas[1], 2, false, FMMode.last.name());
        }

        // Only two slots are filled in this mode, and -1 is passed as the async index.
        refreshCtrl(1, 2, -1);

        if (mode != Mode.unInit) {
            unLoad();
        }

        mode = Mode.old;
        msg("old over", "pre");
        init();
        lastBookChangeTime = curChangeTime;
    }

    private enum Mode {
        unInit, fast, old;
    }

    public void refreshCtrl(int firstIndex, int secondIndex, int asyncIndex) {
        // The order is first, second, then async.
        int[] indexs = {firstIndex, secondIndex, asyncIndex};
        refreshCtrlInner(indexs);
    }

    @Override
    public String preHandleResult(String name, long beginTime, int order) {
        String bookName = name;
        // Only slot-2 matches are changed: the match name is passed on as a page of the last book,
        // and that book's name is returned. If setLastBookPage reports a cover and the book is a
        // series filler, an empty name is returned instead.
        if (order == 2) {
            bookName = ImageHandle.getLastBook();
            boolean isFM = CameraFragment.setLastBookPage(name, bookName);
            if (isFM) {
                if (SeriesBookFiller.getFiller().isFiller(bookName)) {
                    bookName = "";
                }
            }
        }
        return bookName;
    }
}

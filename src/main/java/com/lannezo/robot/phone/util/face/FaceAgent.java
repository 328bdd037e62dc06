/*
 * Plays robot facial expressions by writing each face string through a shell echo into a device
 * file, one frame at a time on the face task-center thread. A showFace call posts a wrapper to
 * that thread, which cancels the previous task's pending step, resets the shared pass counter,
 * mirrors the list in back-and-forth mode and starts a new FaceTask. Each FaceTask step shows one
 * face and reposts itself; after the last face an OnEndListener either starts another pass or runs
 * the optional finish runner.
 */
package com.lannezo.robot.phone.util.face;

import android.util.Log;

import com.lannezo.robot.phone.core.utils.ShellUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人面部写入器
 */
public class FaceAgent {

    public enum FaceMode {
        order,//顺序
        runBackOrder,//来回播放：顺序一轮后接倒序一轮
    }

    public static FaceAgent ins = new FaceAgent();
    private static final String TAG = FaceAgent.class.getSimpleName();
    private final String FACE_PORT = "/dev/aip1618";
    /**
     * Passes finished in the current playback; reset by each new showFace and used only when a
     * finite count above one was asked for.
     */
    private int curTime = 0;

    private FaceAgent(){

    }

    public static FaceAgent use() {
        return ins;
    }

    /**
     * 显示表情  调用底层接口
     * @param faceValue
     */
    public void show(String faceValue){
        Log.d(TAG,"show face:"+faceValue);
        try{
            // Failures are only logged, so the calling FaceTask still reposts itself and playback
            // goes on.
            ShellUtil.execCommand("echo "+faceValue+" > /dev/aip1618", false);
        }catch(Exception e){
            Log.e(TAG,"e:"+e);
            e.printStackTrace();
        }
    }

    /**
     * 一轮表情循环表演结束后的善后
     */
    private Runnable finishOnEndRunner;
    public void setFinishOnEndRunner(Runnable finishOnEndRunner) {
        this.finishOnEndRunner = finishOnEndRunner;
    }

    private FaceTask curTask;

    /**
     * 以顺序方式循环播放表情（异步执行）
     * 只有一张表情时只播放一次
     * @param faces  表情图组
     * @param delayInMS 间隔时间
     */
    public void showFace(List<String> faces, int delayInMS) {
        showFace(faces,delayInMS, FaceMode.order, -1);
    }

    //来回循环播放， 顺序播完一轮后，再倒序播放一轮， 如abc -> abccba
    public void showBackFace(List<String> faces, int delayInMS) {
        showFace(faces,delayInMS, FaceMode.runBackOrder, -1);
    }

    /**
     * @param faces 图像序列
     * @param delayInMS 播放延迟
     * @param mode 播放方式 ，{order(顺序) ，runBackOrder(来回)}
     * @param times 播放几轮， 负数或0表示无限循环
     */
    public void showFace(final List<String> faces, final int delayInMS, final FaceMode mode, final int times) {
        // Handing the work to the task-center queue keeps the swap of curTask and the reset of
        // curTime in order with the FaceTask steps on that queue.
        FaceShowThreadCenter.getTaskCenter().post(new Runnable() {
            @Override
            public void run() {
                showFaceWrapper(faces,delayInMS,mode,times);
            }
        });
    }

    private void showFaceWrapper(List<String> faces, final int delayInMS, FaceMode mode, int times){
        if (curTask != null) {
            //取消任务
            FaceShowThreadCenter.getTaskCenter().remove(curTask);
        }

        curTime = 0;
        if (mode == FaceAgent.FaceMode.runBackOrder) {
            // A copy is built so the caller's list is left unchanged; 3 faces become 6 entries,
            // with the last face shown twice in a row at the turn.
            List<String> newFaces = new ArrayList<String>();
            newFaces.addAll(faces);
            for (int i = faces.size()-1; i>= 0; i--) {
                newFaces.add(faces.get(i));
            }
            faces = newFaces;
        }

        Runnable endListener = new OnEndListener(times,faces,delayInMS);
        curTask = new FaceTask(endListener,faces,delayInMS);
        taskRunner(0);
    }

    private void taskRunner(int delayInMs){
        FaceShowThreadCenter.getTaskCenter().post(curTask,delayInMs);
    }

    /**
     * 循环播放结束后的执行逻辑
     */
    private class OnEndListener implements Runnable {

        private int times;
        int delayInMS;
        List<String> faces;

        public OnEndListener(int times, List<String> faces, int delayInMS) {
            this.times = times;
            this.delayInMS = delayInMS;
            this.faces = faces;
        }

        @Override
        public void run() {
            // Runs after each full pass. With times 3, passes end at curTime 1 and 2, each
            // reposting the task, and at 3 the finish runner runs, so three passes play. times 1
            // runs the finish runner after one pass; zero or negative repeats forever unless there
            // are fewer than two faces, when playback just stops without the finish runner.
            if (times > 1 ) {
                curTime ++;
                if (curTime < times) {
                    taskRunner(delayInMS);
                }else{
                    if (finishOnEndRunner != null) {
                        Log.d(TAG,"end runner begin .");
                        finishOnEndRunner.run();
                    }
                }
            }else if (times <= 0){
                if (faces != null && faces.size() > 1) {//只有一张表情时只播放一次
                    taskRunner(delayInMS);
                }
            }else if (finishOnEndRunner != null){
                finishOnEndRunner.run();
            }
        }
    }

    /**
     * 每一个表情显示任务
     */
    private class FaceTask implements Runnable {

        private int curIndex = 0;
        private Runnable endListener;
        private int delayInMs;
        private List<String> faces;

        public FaceTask(Runnable endListener, List<String> faces, int delayInMs) {
            this.endListener = endListener;
            this.delayInMs = delayInMs;
            this.faces = faces;
            Log.d(TAG,"faces:"+faces);
        }

        @Override
        public void run() {
            if (faces == null) {
                Log.e(TAG,"faces is empty ...");
            }else{
                if (curIndex < 0) {//下边界保护
                    curIndex = 0;
                }
                // Reached one delay after the last face, which then stays up for that delay plus
                // the one OnEndListener adds; an empty list lands here at once.
                if (curIndex >= faces.size()) {
                    if ( curIndex > faces.size() ) {
                        Log.e(TAG,"or index error ... curIndex is :" + curIndex + ";size；"+faces.size());
                    }
                    curIndex = 0;
                    if (endListener != null)
                        endListener.run();
                }else{
                    show(faces.get(curIndex));//显示表情
                    curIndex ++;
                    taskRunner(delayInMs);
                }
            }
        }
    }
}

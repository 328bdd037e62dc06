/*
 * Turns a FaceStatus into what the face shows. show() picks a drawable resource for the status
 * inside a Runnable given to Task.engine().runUIThread, then runs an optional end listener. The
 * private showInner() instead sends the status's frame strings to FaceAgent, and uses the canStop
 * flag of lastFaceStatus to either start them now or wait for FaceAgent's end runner.
 */
package com.lannezo.robot.phone.ui.hard.face;

import android.util.Log;

import com.lannezo.dooba.R;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.util.face.FaceAgent;

import java.util.ArrayList;
import java.util.List;

public class FaceManager {


    private static final String TAG = "FaceManager";
    /**
     * Built when the class loads; use() always returns this one instance, so lastFaceStatus and
     * curFinalFace are shared by every caller.
     */
    private static FaceManager ins=new FaceManager();
    public static FaceManager use() {
        return ins;
    }

   /*****************屏幕是否在操作的动画过程中用于在表情执行结束是提醒当前最后的表情是什么*/
    private FaceStatus lastFaceStatus=FaceStatus.show_sleep,curFinalFace=FaceStatus.show_sleep;
/*********************************************************************************/

    /***
     * 该接口必须在UI线程中执行
     */
    public static void initOnUI(){

        FaceAgent.use();


    }


    /*********************************************************************************************
     **********************************都是在UI线程中执行*******************************
     ********************************************************************************************/
    public void show(final FaceStatus faceStatus) {
        show(faceStatus, null);
    }

    public void show(final FaceStatus faceStatus, final Runnable onEndListener) {
        Log.d(TAG, "showImage" + faceStatus);
        // The switch and the listener both run inside this Runnable; only the log line above is
        // outside it.
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {

                /**************************************与dushu有关系的表情，单独实现**********************************************/
                switch (faceStatus){


                    // Only these four statuses get their own drawable; show_icon_read, though it
                    // has the same frames as show_icon_read_checkbook, goes to the default.
                    case show_icon_read_checkbook:
                        showImage(R.drawable.checking);
                        break;

                    case show_icon_downloading:
                        showImage(R.drawable.download);
                        break;

                    case show_icon_read_playing:
                        showImage(R.drawable.dushu);
                        break;
                    case show_icon_read_end:
                        showImage(R.drawable.fanye);
                        break;




                    // Every other status ends here; for example, show_sleep and show_battery_full
                    // both give R.drawable.normal.
                    default:
                        showImage(R.drawable.normal);
                }
                if (onEndListener != null) onEndListener.run();

            }
        });
    }

    public  void  showImage(int res){
        Log.d(TAG, "showImage" + res);
    }



    public void setFaceCanStop() {
        // Writes only when the flag is false, which avoids a needless setCanStop log line; a null
        // last face is ignored.
        if ((null != lastFaceStatus) && (!lastFaceStatus.canStop()))
            lastFaceStatus.setCanStop(true);
    }

    /*************************显示操作***************************************/
    private boolean showInner(final FaceStatus faceStatus, final Runnable onEndListener) {
        List<String> faces = new ArrayList<>();
        if (faceStatus.faces == null) {
            Log.e(TAG, "faceSet is null ...");
            return false;
        } else for (String face : faceStatus.faces) faces.add(face);


        // Defer path: while the previous face is unstoppable nothing starts now; the runner later
        // frees it, shows the new face through show() and records it as the last face, and false
        // marks the face as not started.
        if (!lastFaceStatus.canStop()) {
            Log.d(TAG, "last face can not stop:" + lastFaceStatus + "...now face:" + faceStatus);
            FaceAgent.use().setFinishOnEndRunner(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "stop finish ... runner");
                    lastFaceStatus.setCanStop(true);
                    if (faceStatus != null) {
                        Log.d(TAG, "now will change face:" + faceStatus);
                        show(faceStatus, onEndListener);
                        lastFaceStatus = faceStatus;
                    }
                }
            });
            return false;
        }

        Log.d(TAG, "last face will change ... last:" + lastFaceStatus + "...now face:" + faceStatus+",isCanStop?"+faceStatus.canStop());
        // Start path: this runner is registered before showFace starts the frames; when it fires
        // it frees the last face, shows curFinalFace, then runs the listener.
        FaceAgent.use().setFinishOnEndRunner(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "common finish ... runner ...curFinalFace:" + curFinalFace);
                lastFaceStatus.setCanStop(true);
                // curFinalFace starts as show_sleep, so by default this reaches R.drawable.normal
                // through the switch in show().
                if (curFinalFace != null)   show(curFinalFace);
                if (onEndListener != null) onEndListener.run();
            }
        });



        // Example: show_icon_read_flip passes its four frames, a 50 ms delay, order mode and times
        // 1.
        FaceAgent.use().showFace(faces, faceStatus.delayMs, FaceAgent.FaceMode.order, faceStatus.times);
        return true;
    }



}

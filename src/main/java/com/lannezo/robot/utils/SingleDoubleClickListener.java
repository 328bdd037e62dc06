/*
 * Counts taps from touch events and decides the click kind on a Handler bound to the constructing
 * thread's looper, after each tap's timeout. A Timer thread spots long presses by flipping a
 * static flag. ACTION_DOWN starts both clocks, ACTION_MOVE cancels the long-press timer past 20px
 * and reports a long press once the flag is set, and any other action ends the press and clears
 * the state.
 */
package com.lannezo.robot.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Tells single, double and long clicks apart on one view. Every tap within 400ms adds to the
 * count; when the first tap's delay ends, one tap gives oneClick (on release if still held, none
 * after a long press) and two give doubleClick, while three or more give nothing.
 */
public class SingleDoubleClickListener implements View.OnTouchListener{
    private MyClickCallBack myClickCallBack;
    private Handler handler;
    /**
     * Shared by all instances, as is isLongClickModule, so a long press raised through one
     * listener is seen by all of them until one resets it.
     */
    private static int timeout = 400;
    private int clickCount = 0;
    private boolean isPressed = false;
    private boolean pendingOneClick = false;
    private static boolean isLongClickModule = false;
    float startX = 0;
    float startY = 0;

    public interface MyClickCallBack{
        void oneClick();
        void doubleClick();
        void onLongClick();
    }

    public SingleDoubleClickListener(MyClickCallBack myClickCallBack){
        this.myClickCallBack = myClickCallBack;
        handler = new Handler();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                isPressed = true;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        isLongClickModule = true;
                    }
                }, 1000);

                //处理单双击事件
                clickCount++;
                // Each tap posts its own check; the first to fire decides, then clears the Handler
                // so the later checks never run. Example: taps at 0 and 200ms post checks for 400
                // and 600ms; at 400ms the count is 2, so doubleClick fires and the 600ms check is
                // dropped.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickCount == 1) {//单击
                            // A finger still down at the timeout makes the single click wait for
                            // ACTION_UP, which drops it if the long-press flag is set by then.
                            if (isPressed) {
                                pendingOneClick = true;
                            } else {
                                myClickCallBack.oneClick();
                            }
                        } else if (clickCount == 2) {//双击
                            myClickCallBack.doubleClick();
                        }
                        handler.removeCallbacksAndMessages(null);   //清除handler
                        clickCount = 0;
                    }
                }, timeout);
                break;
            case MotionEvent.ACTION_MOVE:
                //判断滑动范围
                double distance = Math.sqrt((event.getX() - startX) * (event.getX() - startX) + (event.getY() - startY) * (event.getY() - startY));
                if (distance > 20 && timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // The timer only raises the flag; onLongClick is called from move events, once for
                // each move while the flag stays set.
                if(isLongClickModule){
                    myClickCallBack.onLongClick();
                    timer = null;
                }
                break;
            default:
                if (pendingOneClick && !isLongClickModule && event.getAction() == MotionEvent.ACTION_UP) {
                    myClickCallBack.oneClick();
                }
                pendingOneClick = false;
                isPressed = false;
                isLongClickModule = false;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                break;
        }
        // Returning true consumes every event, so the view's own click handling never sees them.
        return true;
    }

    Timer timer = null;
}

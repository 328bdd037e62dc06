/*
 * Screen that keeps the display on, shows the capture layout and initialises Msg with itself.
 * Callers start it through gotoHere. The two-argument form also sets a static single-check flag
 * that other code reads through ismSingleCheck.
 */
package com.lannezo.robot.phone.ui.capture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.lannezo.dooba.R;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.utils.Log;

public class CaptureActivity extends FragmentActivity {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Static, so it outlives the activity. The one-argument gotoHere leaves the value from the
     * previous launch in place.
     */
    private static boolean mSingleCheck = false;


    public static void gotoHere(Activity ctx) {
        Intent intent = new Intent(ctx, CaptureActivity.class);
        ctx.startActivity(intent);
    }

    public static void gotoHere(Activity ctx,boolean isSingleCheck) {
        mSingleCheck = isSingleCheck;
        Intent intent = new Intent(ctx, CaptureActivity.class);
        ctx.startActivity(intent);
    }

    public static boolean ismSingleCheck() {
        return mSingleCheck;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "called onCreate");
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮

        setContentView(R.layout.activity_capture);
        // Msg is given this activity only after the layout is set.
        Msg.init(this);

    }


}

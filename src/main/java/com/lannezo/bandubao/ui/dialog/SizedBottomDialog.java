/*
 * Builds a bottom-docked dialog like BottomDialog, using the same params_dialog theme and mystyle
 * animations, but the caller also fixes its height. Both sizes may be pixel values or LayoutParams
 * constants such as MATCH_PARENT.
 */
package com.lannezo.bandubao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lannezo.bandubao.R;

public class SizedBottomDialog extends Dialog {

    public SizedBottomDialog(Context context, int theme) {
        super(context, theme);
    }
    public static SizedBottomDialog createSized(final Context context, View view, int width, int height) {
        final SizedBottomDialog mAlertDialog = new SizedBottomDialog(context, R.style.params_dialog);
        mAlertDialog.setContentView(view);
        mAlertDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        Window mWindow = mAlertDialog.getWindow();
        mWindow.setWindowAnimations(R.style.mystyle);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = width;
        // Height goes into the same attributes as width and gravity, so one setAttributes call
        // applies all three.
        lp.height = height;
        mWindow.setAttributes(lp);
        return mAlertDialog;
    }

}

/*
 * Builds a dialog docked to the bottom of the screen with a caller-supplied content view and
 * width, using the params_dialog theme and the mystyle window animations.
 */
package com.lannezo.bandubao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lannezo.bandubao.R;

public class BottomDialog extends Dialog {
    public BottomDialog(Context context, int theme) {
        super(context, theme);
    }
    public static BottomDialog createBottom(final Context context, View view, int width) {
        final BottomDialog mAlertDialog = new BottomDialog(context, R.style.params_dialog);
        mAlertDialog.setContentView(view);
        mAlertDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        Window mWindow = mAlertDialog.getWindow();
        mWindow.setWindowAnimations(R.style.mystyle);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Only the width is set, so the height stays whatever the theme and window give;
        // SizedBottomDialog sets both.
        lp.width = width;
        mWindow.setAttributes(lp);
        return mAlertDialog;
    }
}

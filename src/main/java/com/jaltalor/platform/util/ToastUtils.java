/*
 * Shows a short or long centered toast with the platform's own layout. Both methods share one
 * lazily created Toast and inflate a fresh view on each call, so StoragePaths must hold the
 * application first.
 */
package com.jaltalor.platform.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltalor.platform.R;

public class ToastUtils {

    /**
     * One Toast reused by both methods; each call replaces its view, duration and gravity before
     * showing.
     */
    private static Toast toast;

    public static void showToastRes(int textId) {
        Application application = StoragePaths.getApplication();
        // Resolves the text from the application's resources; an unknown id makes getString throw.
        String msg = application.getResources().getString(textId);
        showToast(msg);
    }

    @SuppressLint("ShowToast")
    public static void showToast(String msg) {
        Application application = StoragePaths.getApplication();
        if (toast == null) {
            toast = new Toast(application);
        }
        View view = LayoutInflater.from(application).inflate(R.layout.jaltalor_dialog_toast, null);
        TextView msgText = view.findViewById(R.id.toast_text);
        msgText.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    @SuppressLint("ShowToast")
    public static void showLongToast(String msg) {
        Application application = StoragePaths.getApplication();
        if (toast == null) {
            toast = new Toast(application);
        }
        View view = LayoutInflater.from(application).inflate(R.layout.jaltalor_dialog_toast, null);
        TextView msgText = view.findViewById(R.id.toast_text);
        msgText.setText(msg);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }
}

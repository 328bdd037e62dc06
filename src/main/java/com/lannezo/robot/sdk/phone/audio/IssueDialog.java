package com.lannezo.robot.sdk.phone.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.lannezo.bandubao.R;

/**
 * The dialog shown when a book could not be read: it tells what to check before trying again.
 */
public class IssueDialog {
    private static IssueDialog instance;
    private Dialog dialog;

    public static synchronized IssueDialog getInstance() {
        if (instance == null) {
            instance = new IssueDialog();
        }
        return instance;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.sdk_issue_title)
                .setMessage(R.string.sdk_issue_message)
                .setPositiveButton(R.string.sdk_issue_ok, null)
                .create();
        dialog.show();
    }
}

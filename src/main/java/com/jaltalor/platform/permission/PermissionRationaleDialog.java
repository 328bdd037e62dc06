/*
 * Shows a full-screen dialog asking the user to enable the given permissions, with their labels
 * joined into an HTML message. Tapping OK either asks for the permissions again through
 * PermissionHelper or opens this app's system details page. The dialog closes in both cases.
 */
package com.jaltalor.platform.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class PermissionRationaleDialog extends Dialog {

    private final Activity activity;
    private final PermissionItem[] items;

    public PermissionRationaleDialog(Activity activity, PermissionItem... items) {
        super(activity, R.style.jaltalor_dialog_fullscreen_dim);

        this.activity = activity;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jaltalor_dialog_permission);
        bindViews();
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.tv_message)).setText(Html.fromHtml(String.format("请前往“设置”打开%s权限", buildMessage())));

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionHelper.shouldShowRationaleFor(activity, items)) {
                    // 拒绝了授权，但没有选择"不再提醒"
                    PermissionHelper.requestPermissions(activity, items);
                } else {
                    openAppSettings(activity);
                }

                // Runs after either branch, so one tap always closes the dialog.
                dismiss();
            }
        });
    }

    private void openAppSettings(Activity activity) {
        // 开启某个App的详情页
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A package scheme URI with this app's own package name points the settings screen at this
        // app.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, 1638);
    }

    /**
     * Joins the labels with 、 between them and 和 before the last. For example, A, B and C give
     * “<b>A</b>”、“<b>B</b>”和“<b>C</b>”.
     */
    private String buildMessage() {
        int index = items.length - 1;
        if (index == -1) {
            // With no items, a single space fills the message.
            return " ";
        }

        StringBuilder builder = new StringBuilder();
        // Starts at -1 because the loop pre-increments it before the first read.
        int i = -1;
        while (true) {
            builder.append("“<b>").append(items[++i].label).append("</b>”");
            if (i == index) return builder.toString();

            if (i == index - 1) {
                builder.append("和");
            } else {
                builder.append("、");
            }
        }
    }
}

/*
 * Shows a full-screen dimmed confirmation dialog with its message rendered as HTML. The OK and
 * cancel buttons go to overridable hooks that dismiss by default.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class ConfirmDialog extends Dialog {
    private final String message;

    public ConfirmDialog(Context context, String message) {
        super(context, R.style.jaltalor_dialog_fullscreen_dim);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_common_confirm);
        initViews();
    }

    private void initViews() {
        TextView messageText = (TextView) findViewById(R.id.tv_message);
        // The message goes through Html.fromHtml, so tags in it are rendered and any literal angle
        // brackets must be escaped by the caller.
        messageText.setText(Html.fromHtml(message));

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm(ConfirmDialog.this);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(ConfirmDialog.this);
            }
        });
    }

    /**
     * Subclasses override onCancel and onConfirm to react. The argument is this same dialog, and
     * an override that skips dismiss leaves the dialog open.
     */
    protected void onCancel(Dialog dialog) {
        dismiss();
    }

    protected void onConfirm(Dialog dialog) {
        dismiss();
    }
}

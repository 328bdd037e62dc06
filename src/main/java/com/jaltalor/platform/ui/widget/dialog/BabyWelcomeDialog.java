/*
 * Shows a full-screen dimmed welcome dialog that fills in a baby's name and a gender-specific
 * start label from an optional profile. The start button and the close icon share one listener
 * that only dismisses.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.BabyProfile;

public class BabyWelcomeDialog extends Dialog {
    private BabyProfile profile;

    public BabyWelcomeDialog(Context context) {
        super(context, R.style.jaltalor_dialog_fullscreen_dim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_baby_welcome);
        initViews();
    }

    private void initViews() {
        TextView startBtn = (TextView) findViewById(R.id.tv_start);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        startBtn.setOnClickListener(listener);
        // Views are filled only inside onCreate, so setProfile must be called before the dialog is
        // first shown. A later call leaves the views as they are. Gender values other than 1 or 2
        // keep the layout's own button text.
        if(profile != null) {
            if(profile.gender == 1) {
                startBtn.setText("男孩最爱");
            } else if(profile.gender == 2) {
                startBtn.setText("女孩最爱");
            }
            TextView nameText = (TextView) findViewById(R.id.tv_baby_name);
            nameText.setText(profile.name);
        }
        findViewById(R.id.iv_close).setOnClickListener(listener);
    }

    public BabyWelcomeDialog setProfile(BabyProfile profile) {
        this.profile = profile;
        return this;
    }
}

/*
 * An activity that only runs the base setup and sets no layout.
 */
package com.lannezo.bandubao.user.ui;

import android.os.Bundle;

import com.lannezo.bandubao.BaseActivity;

public class UserMedalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}

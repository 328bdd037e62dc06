package com.jaltalor.platform.ui.base.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the audio platform's own activities.
 */
public class BaseActivity extends AppCompatActivity {
}

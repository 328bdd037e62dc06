/*
 * Declares an empty activity type on top of BaseActivity.
 */
package com.lannezo.bandubao.ui.activity;

import com.lannezo.bandubao.BaseActivity;

public class SchoolSecondActivity extends BaseActivity{
}

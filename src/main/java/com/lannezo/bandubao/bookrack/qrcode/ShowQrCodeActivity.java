/*
 * An empty activity whose behaviour comes entirely from BaseActivity.
 */
package com.lannezo.bandubao.bookrack.qrcode;

import com.lannezo.bandubao.BaseActivity;

public class ShowQrCodeActivity extends BaseActivity {

}

/*
 * Starts a skin download when the activity is created, handing the intent's "url" and "skinInfo"
 * extras to MascotManager.
 */
package com.lannezo.bandubao.ui;

import android.os.Bundle;

import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.mascot.MascotManager;
import com.lannezo.bandubao.user.bean.SkinInfo;

public class SkinDownloadActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_download);
		startDownload();
	}
	private void startDownload() {
		// Nothing is downloaded without a "url" extra. If "skinInfo" is absent,
		// getSerializableExtra returns null and null is passed on.
		if (getIntent() != null && getIntent().hasExtra("url")) {
			SkinInfo skinInfo = (SkinInfo) getIntent().getSerializableExtra("skinInfo");
			MascotManager.getInstance().downloadSkin(getApplication(),
							getIntent().getStringExtra("url"), skinInfo);
		}
	}
}

package com.jaltalor.platform.sdk.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.JaltalorActivityHelper;
import com.jaltalor.platform.sdk.JaltalorActivityHelperImpl;

/** Hosts the audio area as the app's FmxoActivity does (that one is the app part's). */
public class HostActivity extends AppCompatActivity implements JaltalorActivity {
    private JaltalorActivityHelperImpl helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.custom);
        setContentView(root);
        JaltalorPlatform.setSDKMode(JaltalorPlatform.SDKMode.Normal);
        JaltalorMusicFragment fragment = JaltalorMusicFragment.getInstance(new JaltalorMusicFragment.PageConfig()
                .setShowStateBar(true).setShowBackBtn(true).setShowPlayEntrance(true));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).commit();
        helper = new JaltalorActivityHelperImpl(this, fragment);
    }

    @Override
    public JaltalorActivityHelper getJaltalorActivityHelper() {
        return helper;
    }

    @Override
    public void onBackPressed() {
        if (!helper.onBackPressed()) super.onBackPressed();
    }
}

/*
 * Shows a test screen with the activity_test layout, which startAction launches from a given
 * Context. createFragment puts a fragment into a container only when none is there yet and the
 * activity is not finishing. It commits with state loss allowed, so the commit does not throw
 * after the activity's state is saved.
 */
package com.lannezo.robot.phone.ui.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lannezo.dooba.R;

public class TestActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

    }

    public static void startAction (Context cxt) {
        Intent intent = new Intent (cxt, TestActivity.class);
        cxt.startActivity(intent);
    }

    private void createFragment(FragmentActivity activity, int framentId, Fragment targetFragment) {
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(framentId);
        // An existing fragment in the container is kept, and targetFragment is discarded.
        if (fragment == null && !activity.isFinishing()) {
            fragment = targetFragment;
            manager.beginTransaction().add(framentId, fragment).commitAllowingStateLoss();
        }
    }
}

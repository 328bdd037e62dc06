/*
 * Hosts MainFragment in the content view and hands it to TaskCenter every time the activity is
 * created.
 */
package com.lannezo.robot.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lannezo.robot.phone.ui.mainpage.MainFragment;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;

/** The robot's home screen: its main page (MainFragment), which the task center drives. */
public class MainActivity extends FragmentActivity {

    public static void gotoThis(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when none is found; otherwise two would stack.
        MainFragment mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (mainFragment == null) {
            mainFragment = MainFragment.newInstance(null, null);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mainFragment).commit();
        }
        // Runs on every onCreate, including after recreation, so TaskCenter is given the fragment
        // this activity actually shows.
        TaskCenter.use().init(mainFragment);
    }
}

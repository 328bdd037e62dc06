/*
 * Checks that a push message is passed on as a local broadcast only while MainActivity is resumed.
 * Every server request gets an empty success envelope, so the calls made by the started screen
 * succeed. A local receiver records the message and extras joined by a space. The same push is
 * sent once while the screen is resumed, giving one forwarded entry, and again after pause,
 * leaving the count at one.
 */
package com.lannezo.bandubao.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.lannezo.bandubao.MainActivity;
import com.lannezo.bandubao.StartChainTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** A custom push message is handed on to the main screen while it is in front, and not once it has left. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the started app's own sandbox
public class MyReceiverTest {

    @Test
    public void aCustomMessageReachesTheMainScreenWhileItIsInFront() {
        StartChainTest.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":{}}");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        final List<String> forwarded = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Message and extras are kept as one string, so a single assertion checks both the
                // text and the JSON extras.
                forwarded.add(intent.getStringExtra("message") + " " + intent.getStringExtra("extras"));
            }
        }, new IntentFilter(MainActivity.MESSAGE_RECEIVED_ACTION));
        // An implicit broadcast with the push library's received action, and the app's package as
        // its category.
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "绘本已上架").putExtra("cn.jpush.android.EXTRA", "{\"status\":6}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

        app.sendBroadcast(push);
        // Idling lets the push receiver and the local broadcast it sends run on the main looper
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[绘本已上架 {\"status\":6}]", forwarded.toString());

        // Once paused, the same push must not be forwarded, so the size stays 1.
        main.pause();
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, forwarded.size());
    }
}

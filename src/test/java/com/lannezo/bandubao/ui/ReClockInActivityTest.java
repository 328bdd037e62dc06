/*
 * Opens ReClockInActivity against a dispatcher that records POST paths and answers the card path
 * with two cards: one with type 0 and amount 1, and one with amount 0 and a buy URL. Every other
 * request gets a reply with type 0, amount 1 and status 1. The test polls until both card rows are
 * in the list, then taps the first row's status icon and polls for the POST. Last it taps the
 * second row's icon and expects a WebViewActivity carrying the buy URL.
 */
package com.lannezo.bandubao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.StartChainTest;
import com.lannezo.bandubao.user.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The make-up cards of the check-in: a card with some left is claimed; one with none left opens its buy page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReClockInActivityTest {

    @Test
    public void claimsACardWithSomeLeftAndOpensTheBuyPageOfAnother() throws Exception {
        final List<String> posts = new ArrayList<>();
        StartChainTest.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only POSTs are recorded, so requests made with other methods stay out of posts.
                if (request.getMethod().equals("POST")) {
                    posts.add(request.getPath());
                }
                if (request.getPath().equals("/bandubao/sign/card")) {
                    return new MockResponse().setBody("{\"amount\":1,\"patchcards\":[{\"name\":\"补签卡\",\"type\":0,\"amount\":1},"
                            + "{\"name\":\"周卡\",\"type\":2,\"amount\":0,\"buyurl\":\"http://shop.example/card\"}]}");
                }
                return new MockResponse().setBody("{\"type\":0,\"amount\":1,\"status\":1}");
            }
        });
        ReClockInActivity activity = Robolectric.buildActivity(ReClockInActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.ll_cards);
        // Up to 100 rounds of 50 ms on the looper plus a 10 ms real sleep, until both rows are
        // added.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).findViewById(R.id.iv_clock_in_status).performClick();
        for (int i = 0; i < 100 && posts.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The list must hold exactly this one POST path.
        assertEquals("[/bandubao/sign/card/0]", posts.toString());

        // A card with none left starts a web page; the started intent is read from the
        // application.
        list.getChildAt(1).findViewById(R.id.iv_clock_in_status).performClick();
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
        // The url extra carries the card's buyurl unchanged.
        assertEquals("http://shop.example/card", buy.getStringExtra("url"));
    }
}

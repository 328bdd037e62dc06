/*
 * Drives four behaviours of the check-in and card screens under the started app's sandbox, with
 * each test giving the shared mock server its own dispatcher. The check-in and card-list tests
 * start an activity and then pump the main looper in 50 ms steps with a 10 ms real sleep, for up
 * to 100 rounds. They stop early once the dialog, list size or toast they wait for appears, since
 * server replies come back from other threads. The long-press test instead builds a CardAdapter
 * inside a bare activity and feeds one card raw touch events.
 */
package com.lannezo.bandubao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.StartChainTest;
import com.lannezo.bandubao.ui.card.AddCardActivity;
import com.lannezo.bandubao.ui.card.adapter.CardAdapter;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.ui.adapter.BookSelectAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The check-in screen tells that today is checked in; a long press on a card asks to delete it and opens nothing; a downloaded card stays when the card list loads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockInAndCardsTest {

    @Test
    public void openingTheCheckInTellsThatTodayIsCheckedIn() throws Exception {
        StartChainTest.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only paths under /bandubao/sign/detail/ get a day list, here empty; every other
                // request gets empty coupons and banners, so no request of the screen fails.
                return new MockResponse().setBody(request.getPath().startsWith("/bandubao/sign/detail/") ? "{\"days\":[]}" : "{\"coupons\":[],\"banners\":[]}");
            }
        });
        Robolectric.buildActivity(ClockInActivity.class).setup();
        Dialog dialog = null;
        // Each round advances the looper 50 ms so posted replies run, then sleeps so background
        // work can finish; if no dialog shows within 100 rounds, dialog stays null and the next
        // line fails.
        for (int i = 0; i < 100 && (dialog = ShadowDialog.getLatestDialog()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals("打卡成功", ((TextView) dialog.findViewById(R.id.get_content)).getText().toString());
    }

    @Test
    public void aLongPressOnACardIsNotAlsoATap() {
        // Two books, so the card under test is the second row, position 1, after the first entry.
        List<MyBookResult.Book> books = new ArrayList<>();
        for (String name : new String[]{"添加卡片", "小熊"}) {
            MyBookResult.Book book = new MyBookResult.Book();
            book.name = name;
            books.add(book);
        }
        final List<String> heard = new ArrayList<>();
        CardAdapter adapter = new CardAdapter(books, "AddCard");
        // Records each callback as "tap name" or "long name", so one list shows both whether a tap
        // fired and in what order the calls came.
        adapter.setClickListener(new BookSelectAdapter.OnBookClickListener() {
            @Override
            public void onItemClick(String name, int position) {
                heard.add("tap " + name);
            }

            @Override
            public void onItemLongClick(String name, int position) {
                heard.add("long " + name);
            }
        });
        // A plain Activity hosts the list, so no app screen's own setup runs and any screen
        // started by the touch would show up in its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling lets the RecyclerView lay out its children, so getChildAt(1) below returns the
        // second card's view and not null.
        shadowOf(Looper.getMainLooper()).idle();

        View card = list.getChildAt(1);
        long down = SystemClock.uptimeMillis();
        // A down event at (5,5) in the card's own coordinates starts the gesture.
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper 100 ms past the long-press timeout lets the view fire its pending
        // long-press callback while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long up = SystemClock.uptimeMillis();
        // The up event keeps the gesture's down time; the assertion below checks that this release
        // adds no tap after the long press.
        card.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one long-press callback, for the second card, and no tap; the next line checks
        // that nothing was started either.
        assertEquals("[long 小熊]", heard.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDownloadedCardStaysWhenTheCardListLoads() throws Exception {
        // The card's folder is the first directory the manager gives for the card's name; mkdirs
        // creates it in the sandbox if it is not there.
        File dir = new File(CartoonBookManager.getBookDirs("认识颜色卡").get(0));
        dir.mkdirs();
        File etcb = new File(dir, "认识颜色卡.etcb");
        // Lays out the downloaded card's files on disk before the screen opens: an .etcb file with
        // content, plus empty .fea and .fead files.
        Files.write(etcb.toPath(), "STANDIN-ENCRYPTED\n{}".getBytes("UTF-8"));
        new File(dir, "认识颜色卡.fea").createNewFile();
        new File(dir, "认识颜色卡.fead").createNewFile();
        // Collects every requested path, used only as the failure message if the .etcb file is
        // gone.
        final List<String> asked = new ArrayList<>();
        StartChainTest.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                // Only the mybookfromtag request lists a book, with the same name as the files on
                // disk; other requests get an empty result inside the code 0000 envelope.
                String result = request.getPath().contains("action=mybookfromtag") ? "{\"booklist\":[{\"name\":\"认识颜色卡\"}]}" : "{}";
                return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":" + result + "}");
            }
        });
        RecyclerView list = Robolectric.buildActivity(AddCardActivity.class).setup().get().findViewById(R.id.card_recycler);
        // Waits until the adapter holds at least two items, or 100 rounds pass.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }

        // Exactly two items once the server's one-book list has loaded.
        assertEquals(2, list.getAdapter().getItemCount());
        // The .etcb file must still exist after the list loaded; on failure the message lists the
        // paths the screen asked for.
        assertTrue(asked.toString(), etcb.exists());
    }

    @Test
    public void aCardWhoseBookLookupFailsTellsSo() throws Exception {
        // Every request except mybookfromtag is answered with HTTP 500, so the card the list names
        // cannot be looked up.
        StartChainTest.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().contains("action=mybookfromtag")) {
                    return new MockResponse().setResponseCode(500);
                }
                return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":{\"booklist\":[{\"name\":\"认识形状卡\"}]}}");
            }
        });
        Robolectric.buildActivity(AddCardActivity.class).setup();
        // Polls until any toast has been shown.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }

        // The toast text must be exactly "资源错误".
        assertEquals("资源错误", ShadowToast.getTextOfLatestToast());
    }
}

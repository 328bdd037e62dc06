/*
 * Opens ProductFeedbackActivity under StartChainTest.App, so its requests reach StartChainTest's
 * shared server, whose dispatcher send replaces to record each path and body. Each test builds an
 * intent with the IntentUtils extras it needs, types a text, clicks the send view and waits until
 * the activity finishes. The recorded requests then come back as one string for the asserts.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.StartChainTest;
import com.lannezo.robot.phone.core.task.EngineTestServer;
import com.lannezo.robot.phone.core.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A problem with a book, reported from the reader, is sent (of the first kind unless another is
 * chosen) and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the started app's own sandbox, whose URL tables point at its server
public class ProductFeedbackActivityTest {

    @Test
    public void aProblemIsSentWithTheDefaultKind() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductFeedbackActivity.class);
        IntentUtils.putBookId(intent, "问题反馈");
        IntentUtils.putRecordId(intent, "reader");
        String sent = send(intent, "第三页没有声音");
        // No kind is picked, so the report type expected is the product_music string resource.
        assertTrue(sent, sent.contains("\"reporttype\":\"" + RuntimeEnvironment.getApplication().getString(R.string.product_music) + "\""));
        assertTrue(sent, sent.contains("第三页没有声音"));
    }

    @Test
    public void aProblemFromTheRecorderIsReportedAsAnImageWithItsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductFeedbackActivity.class);
        IntentUtils.putBookId(intent, "问题反馈");
        IntentUtils.putRecordId(intent, "record");
        // Type 42 and num 3 must come back as the trailing 42 of the sent text and as objectid 3.
        IntentUtils.putType(intent, 42);
        IntentUtils.putNum(intent, 3);
        String sent = send(intent, "图片是反的");
        assertTrue(sent, sent.contains("\"type\":2"));
        assertTrue(sent, sent.contains("\"objectid\":3"));
        // The text must be sent with ***image***curPage*** and the type appended to it.
        assertTrue(sent, sent.contains("图片是反的***image***curPage***42"));
    }

    /** Opens the page with the intent, sends the text and sees the page close: what the server got. */
    private static String send(Intent intent, String text) throws Exception {
        // Copy-on-write because the dispatcher adds from the server's thread while the test reads
        // from its own.
        final List<String> bodies = new CopyOnWriteArrayList<>();
        StartChainTest.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                bodies.add(request.getPath() + " " + request.getBody().readUtf8());
                return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\"}");
            }
        });
        final ProductFeedbackActivity activity = Robolectric.buildActivity(ProductFeedbackActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_text)).setText(text);
        // tv_buy_right is the send control on this page.
        activity.findViewById(R.id.tv_buy_right).performClick();
        // Finishing the page is taken as the sign that sending is done.
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(activity.isFinishing());
        // All requests are joined into one string, so a contains check passes if any one of them
        // carries the value.
        return bodies.toString();
    }
}

package com.lannezo.bandubao.bookrack.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.StartChainTest;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.task.EngineTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Book search: a name typed in the box and a hot question of the search page each list the books
 * the server finds (the name asked with its spaces as '*', the question by its sub-tag); a result
 * is sent to the robot by its 推送 and opens that book's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the started app's own sandbox, whose URL tables point at its server
public class SearchCartoonActivityTest {

    private static MockResponse found(int bookid, String name) {
        return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":{\"booklist\":[{\"bookid\":"
                + bookid + ",\"name\":\"" + name + "\",\"briefintro\":\"\",\"tags\":\"英语,启蒙\"}]}}");
    }

    private static RecyclerView shownResults(final SearchCartoonActivity activity) throws Exception {
        EngineTestServer.waitFor(() -> {
            RecyclerView rows = activity.findViewById(R.id.rv_base_item_list);
            return rows != null && rows.getChildCount() > 0;
        });
        return activity.findViewById(R.id.rv_base_item_list);
    }

    @Test
    public void searchesByNameAndByTagAndOpensAResult() throws Exception {
        StartChainTest.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                if (body.contains("\"name\":\"big*red\"")) {
                    return found(1003, "Big Red Ball");
                }
                if (body.contains("\"subtag\":\"晚安故事\"")) {
                    return found(1002, "月亮船");
                }
                return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":{\"booklist\":[]}}");
            }
        });
        CoreProvider.getPreferences().setBookTags("{\"tags\":[],\"questions\":[{\"question\":\"晚安故事\",\"subtag\":\"晚安故事\"}]}");
        SearchCartoonActivity activity = Robolectric.buildActivity(SearchCartoonActivity.class).setup().get();

        ((EditText) activity.findViewById(R.id.et_search_keyword)).setText("big red");
        activity.findViewById(R.id.btn_search).performClick();
        RecyclerView rows = shownResults(activity);
        assertEquals("Big Red Ball", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name_item)).getText().toString());

        // back on the search page, its hot questions show after its short delay
        activity.findViewById(R.id.btn_search_back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView questions = activity.findViewById(R.id.hot_question);
        View question = null;
        for (int i = 0; i < questions.getChildCount(); i++) {
            TextView text = questions.getChildAt(i).findViewById(R.id.tv_book_tag);
            if (text != null && "晚安故事".contentEquals(text.getText())) {
                question = text;
            }
        }
        assertNotNull(question);
        question.performClick();
        rows = shownResults(activity);
        assertEquals("月亮船", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name_item)).getText().toString());

        // a result's 推送 sends the book to the robot: a picture-book message to the family's group
        rows.getChildAt(0).findViewById(R.id.tv_btn).performClick();
        List<EMMessage> sent = EMClient.getInstance().chatManager()
                .getConversation(CoreProvider.getPreferences().getGroupId()).getAllMessages();
        MsgBean push = new MsgBean(sent.get(sent.size() - 1));
        assertEquals(MsgBean.Type.Cartoon, push.getType());
        assertTrue(push.getContent(), push.getContent().contains("月亮船"));

        rows.getChildAt(0).findViewById(R.id.rl_cartoon_recommend).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewCartoonDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getIntExtra("book_id", -1));
        EngineTestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the searches' progress ends
    }

    @Test
    public void theSearchHistoryShowsWithNoHotQuestionsKept() throws Exception {
        CoreProvider.getPreferences().setBookTags(""); // no book tags kept yet, so no hot questions
        CoreProvider.getPreferences().putString("search_cartoon_history", "月亮船|"); // searched on an earlier visit
        SearchCartoonActivity activity = Robolectric.buildActivity(SearchCartoonActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the page builds its history after its short delay

        RecyclerView page = activity.findViewById(R.id.hot_question);
        TextView kept = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            View row = page.getChildAt(i).findViewById(R.id.tv_search_history);
            if (row != null) {
                kept = (TextView) row;
            }
        }
        assertNotNull(kept);
        assertEquals("月亮船", kept.getText().toString());
    }
}

/*
 * Checks CartoonSetListActivity against a server from EngineTestServer.start, with canned answers
 * queued in the order the activity asks for them. The author test checks that the author is sent
 * by name and that two books are listed. It then calls collectBook(null) and reads the next two
 * requests in order, the collect request and then the set reload. The activity test opens set 5,
 * whose answer has no sub name. The last test binds one holder twice and checks the read-count
 * view after readtimes changes.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannezo.bandubao.R;
import com.lannezo.robot.app.appbean.cartoon.CartoonSetRecommend;
import com.lannezo.robot.phone.core.task.EngineTestServer;
import com.lannezo.robot.phone.core.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The author link of a book's detail page lists that author's books, asked for by name, once also after 收藏 (sent by name); each row
 * shows its own book's read count; an activity page lists its books, also when its name has no sub name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartoonSetListActivityTest {

    @Test
    public void listsTheBooksOfTheAuthor() throws Exception {
        MockWebServer server = EngineTestServer.start();
        String set = "{\"code\":\"0000\",\"desc\":\"ok\",\"result\":"
                + "{\"name\":\"安东尼·布朗\",\"briefintro\":\"英国图画书作家\",\"booklist\":["
                + "{\"bookid\":1,\"name\":\"我爸爸\",\"briefintro\":\"\"},{\"bookid\":2,\"name\":\"我妈妈\",\"briefintro\":\"\"}]}}";
        // Only one answer is queued, so the first request gets the two-book set.
        server.enqueue(new MockResponse().setBody(set));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonSetListActivity.class);
        IntentUtils.putSourceType(intent, CartoonSetListActivity.SourceType.authortype.getValue());
        IntentUtils.putKey(intent, "安东尼·布朗");
        final CartoonSetListActivity activity = Robolectric.buildActivity(CartoonSetListActivity.class, intent).setup().get();
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.adapter.getAdapter().getItems().size() > 0;
            }
        });
        // The first request's body must name the author.
        assertTrue(server.takeRequest(1, TimeUnit.SECONDS).getBody().readUtf8().contains("\"author\":\"安东尼·布朗\""));
        assertEquals(2, activity.adapter.getAdapter().getItems().size());
        assertEquals("我妈妈", activity.adapter.getAdapter().getItems().get(1).name);
        assertEquals("作者相关作品推荐", activity.titleName.getText().toString());

        // 收藏 reloads the set, which lists its books once
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody(set));
        // Called directly with null rather than through a click.
        activity.collectBook(null);
        final List<String> asked = new ArrayList<>();
        EngineTestServer.waitFor(() -> {
            // Polls 10 ms at a time and records path plus body for each request until two have
            // come.
            RecordedRequest request = server.takeRequest(10, TimeUnit.MILLISECONDS);
            return request != null && asked.add(request.getPath() + request.getBody().readUtf8()) && asked.size() == 2;
        });
        // The collect request names the author and carries no bookid -1.
        assertTrue(asked.get(0), asked.get(0).contains("\"author\":\"安东尼·布朗\"") && !asked.get(0).contains("\"bookid\":-1"));
        assertTrue(asked.toString(), asked.get(1).contains("serialbooks"));
        // Waits one more second of real time so a late answer can land; the count must still be 2,
        // so the reload did not add the books again.
        final long answered = System.currentTimeMillis() + 1000;
        EngineTestServer.waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals(2, activity.adapter.getAdapter().getItems().size());
    }

    @Test
    public void anActivityNamedWithoutASubNameListsItsBooks() throws Exception {
        MockWebServer server = EngineTestServer.start();
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":{\"name\":\"读书月\","
                + "\"briefintro\":\"\",\"image\":\"\",\"audio\":\"\",\"duration\":30,\"booklist\":[{\"bookid\":1,\"name\":\"我爸爸\",\"briefintro\":\"\"}]}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonSetListActivity.class);
        IntentUtils.putSourceType(intent, CartoonSetListActivity.SourceType.activitytype.getValue());
        // The activity set is asked for by id 5.
        IntentUtils.putBookId(intent, 5);
        final CartoonSetListActivity activity = Robolectric.buildActivity(CartoonSetListActivity.class, intent).setup().get();
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.adapter.getAdapter().getItems().size() > 0;
            }
        });
        assertEquals("我爸爸", activity.adapter.getAdapter().getItems().get(0).name);
    }

    @Test
    public void aRecycledRowShowsTheReadCountOfItsNextBook() {
        CartoonSetListActivity activity = Robolectric.buildActivity(CartoonSetListActivity.class).setup().get();
        RecyclerView.ViewHolder holder = activity.adapter.createViewHolder(activity.list);
        CartoonSetRecommend book = new CartoonSetRecommend();
        // A new book has readtimes 0; the same holder is bound again once readtimes is 5, and the
        // count view must be visible after that second bind.
        activity.adapter.bindViewHolder(holder, book);
        book.readtimes = 5;
        activity.adapter.bindViewHolder(holder, book);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.kid_read_times).getVisibility());
    }
}

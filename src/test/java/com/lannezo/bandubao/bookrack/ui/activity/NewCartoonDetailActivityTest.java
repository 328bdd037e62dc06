/*
 * Opens the detail screen with a book id, answers its bookdetail request from a MockWebServer, and
 * checks the views the screen fills from the reply. Loading is asynchronous, so each test first
 * waits for a view that is filled only once the reply has been applied: the title, or the count of
 * recording rows. The first test also checks the request's path and JSON body.
 */
package com.lannezo.bandubao.bookrack.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.platform.StandinServer;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.StartApp;
import com.lannezo.robot.phone.core.task.EngineTestServer;
import com.lannezo.robot.phone.core.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The book detail screen asks the backend for the book it was opened with and shows it; a name
 * "set：book" shows the book as the title and the set on its own line, the book's first recording,
 * its author's books (also without the author's intro) and related books under it; past two more recordings a see-more row opens
 * the list of them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewCartoonDetailActivityTest {

    @Test
    public void loadsTheBookAndSplitsTheSetFromItsName() throws Exception {
        MockWebServer server = EngineTestServer.start();
        // The name holds a full-width colon "：". The part before it, 毛毛虫系列, is expected as the
        // set, and the part after it, 好饿的毛毛虫, as the book.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":"
                + "{\"bookid\":7,\"name\":\"毛毛虫系列：好饿的毛毛虫\",\"briefintro\":\"一条毛毛虫\",\"press\":\"明天出版社\","
                + "\"isbuy\":true,\"iscollected\":false,\"author\":\"艾瑞·卡尔\",\"authorintro\":\"美国图画书作家\","
                + "\"audio\":[{\"audioid\":3,\"author\":\"小美妈妈\",\"url\":\"a.json\",\"current\":1}],"
                + "\"authorbooks\":[{\"bookid\":8,\"name\":\"好忙的蜘蛛\"}],\"recommend\":[{\"bookid\":9,\"name\":\"小蓝和小黄\"}]}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCartoonDetailActivity.class);
        // The id put here must come back as "bookid":7 in the request body.
        IntentUtils.putBookId(intent, 7);
        final NewCartoonDetailActivity activity = Robolectric.buildActivity(NewCartoonDetailActivity.class, intent).setup().get();

        final TextView title = (TextView) activity.findViewById(R.id.tv_titlebar_title);
        // An empty title means the reply has not been applied yet.
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().length() > 0;
            }
        });
        // takeRequest returns the earliest recorded request, which is the detail query.
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertTrue(request.getPath(), request.getPath().contains("bookdetail"));
        assertTrue(request.getBody().readUtf8().contains("\"bookid\":7"));

        assertEquals("好饿的毛毛虫", title.getText().toString());
        assertEquals("好饿的毛毛虫", ((TextView) activity.findViewById(R.id.tv_book_name)).getText().toString());
        TextView setName = (TextView) activity.findViewById(R.id.tv_book_set_name);
        assertEquals(View.VISIBLE, setName.getVisibility());
        assertEquals("毛毛虫系列", setName.getText().toString());
        // The anchor row shows the recording marked current 1, the only recording in this reply.
        View anchor = activity.findViewById(R.id.rl_audio_anchor);
        assertEquals("小美妈妈", ((TextView) anchor.findViewById(R.id.tv_anchor_name)).getText().toString());
        View author = activity.findViewById(R.id.author_recommond);
        assertEquals("艾瑞·卡尔", ((TextView) author.findViewById(R.id.tv_book_author_name)).getText().toString());
        // The collected texts double as the failure message, so a miss shows what the section did
        // contain.
        assertTrue(StandinServer.texts(author).toString(), StandinServer.texts(author).contains("好忙的蜘蛛")); // the author's books show as covers to tap
        View related = activity.findViewById(R.id.related_recommond);
        // The related section's header is a fixed heading, not a name taken from the reply.
        assertEquals("相关作品推荐", ((TextView) related.findViewById(R.id.tv_book_author)).getText().toString());
    }

    @Test
    public void anAuthorWithoutAnIntroShowsTheirBooks() throws Exception {
        MockWebServer server = EngineTestServer.start();
        // This reply has no authorintro and no audio, only the author and one of their books.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":"
                + "{\"bookid\":7,\"name\":\"好饿的毛毛虫\",\"author\":\"艾瑞·卡尔\",\"authorbooks\":[{\"bookid\":8,\"name\":\"好忙的蜘蛛\"}]}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCartoonDetailActivity.class);
        IntentUtils.putBookId(intent, 7);
        final NewCartoonDetailActivity activity = Robolectric.buildActivity(NewCartoonDetailActivity.class, intent).setup().get();
        final TextView title = (TextView) activity.findViewById(R.id.tv_titlebar_title);
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.getText().length() > 0;
            }
        });
        View author = activity.findViewById(R.id.author_recommond);
        assertEquals("艾瑞·卡尔", ((TextView) author.findViewById(R.id.tv_book_author_name)).getText().toString());
        assertTrue(StandinServer.texts(author).toString(), StandinServer.texts(author).contains("好忙的蜘蛛"));
    }

    @Test
    public void aBookWithMoreRecordingsOffersTheirListByTappingSeeMore() throws Exception {
        MockWebServer server = EngineTestServer.start();
        StringBuilder audios = new StringBuilder();
        // Builds four recordings, with only the first marked current. For i = 2 it appends
        // ,{"audioid":2,"author":"妈妈2","url":"a.json","current":0}, where the leading comma comes
        // from i > 1.
        for (int i = 1; i <= 4; i++) {
            audios.append(i > 1 ? "," : "").append("{\"audioid\":").append(i).append(",\"author\":\"妈妈").append(i)
                    .append("\",\"url\":\"a.json\",\"current\":").append(i == 1 ? 1 : 0).append('}');
        }
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":"
                + "{\"bookid\":7,\"name\":\"好饿的毛毛虫\",\"briefintro\":\"一条毛毛虫\",\"audio\":[" + audios + "]}}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCartoonDetailActivity.class);
        IntentUtils.putBookId(intent, 7);
        final NewCartoonDetailActivity activity = Robolectric.buildActivity(NewCartoonDetailActivity.class, intent).setup().get();
        final ViewGroup others = (ViewGroup) activity.findViewById(R.id.ll_other_anchor);
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly three children are expected for four recordings: two more recording rows
                // and the see-more row.
                return others.getChildCount() == 3;
            }
        });

        StartApp.tap(others.getChildAt(2)); // two more recordings, then the see-more row
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The next started screen is read from the application's record of started activities.
        assertEquals(BookAnchorActivity.class.getName(), next.getComponent().getClassName());
    }
}

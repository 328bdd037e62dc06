/*
 * Robolectric tests that drive the platform's presenters and helpers against StandinServer. The
 * callbacks only write results into fields, and each test polls with StandinServer.waitFor until a
 * field is set, then asserts on it. Before every test, setUp starts the server, resets UserCache
 * and initializes the platform, in that order.
 */
package com.jaltalor.platform.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.StandinServer;
import com.jaltalor.platform.dynamicpage.ChannelListPresenter;
import com.jaltalor.platform.dynamicpage.PlayHistoryPresenter;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.bean.history.HistoryResponse;
import com.jaltalor.platform.http.helper.StatisticsUploadHelper;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.category.Category;
import com.jaltalor.platform.sdk.category.Metadata;
import com.jaltalor.platform.sdk.category.XmlyCategory;
import com.jaltalor.platform.ui.activity.DialogLoginActivity;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The platform's account and catalogue jobs against the stand-in server: the recent-play page lists
 * what the user played, and a metadata filter narrows a category's albums.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlatformServerJobsTest {

    private Application app;
    /**
     * Set by callbacks that may run on another thread; each test waits for its own field before
     * reading it.
     */
    private boolean uploaded;
    private List<HistoryResponse.HistoryItem> history;
    private List<Metadata> metadata;
    private List<XmlyAlbum> albums;
    private ArrayList<Channel> channels;

    @Before
    public void setUp() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        StandinServer.start(app);
        // Resets UserCache before the platform init, so each test begins from the same cached user
        // state.
        UserCache.getInstance().clear();
        JaltalorPlatform.init(app);
    }

    @Test
    public void recentPlayListsThePlayedAlbum() throws Exception {
        // Signs in through the login dialog's intent, so that UserCache.getValidToken below has a
        // token for the upload.
        StandinServer.signIn(new Intent(app, DialogLoginActivity.class), "13800000012");
        // what the player's history upload sends for a played track (PlayHistoryUploader)
        String played = "[{\"content_type\":1,\"album_id\":\"202\",\"track_id\":\"20201\",\"break_second\":30,"
                + "\"play_begin_at\":" + (System.currentTimeMillis() - 60000) + ",\"play_end_at\":" + System.currentTimeMillis() + "}]";
        // The uploaded JSON holds one record for album 202, track 20201, whose play began 60
        // seconds before it ended.
        StatisticsUploadHelper.uploadPlayHistory(UserCache.getValidToken(), played, new StatisticsUploadHelper.UploadCallback() {
            @Override
            public void onSuccess() {
                uploaded = true;
            }

            @Override
            public void onResult(boolean isCancel, String errorMessage) {
                // Any onResult call fails the test, a cancel included.
                throw new AssertionError(errorMessage);
            }
        });
        StandinServer.waitFor(() -> uploaded);

        // as the recent-play page asks
        new PlayHistoryPresenter(new SimpleSubscriptionEnable()).loadHistory(new PlayHistoryPresenter.PlayHistoryView() {
            @Override
            public void showLoadFailedView(String msg) {
                // A failure sets an empty list so the wait ends and the size check fails, instead
                // of the wait hanging.
                history = Collections.emptyList();
            }

            @Override
            public void showRecentPlayList(List<HistoryResponse.HistoryItem> items) {
                history = items;
            }
        }, 1);
        StandinServer.waitFor(() -> history != null);
        // Exactly one record is expected, titled as the server returns album 202.
        assertEquals(1, history.size());
        assertEquals("晚安故事", history.get(0).getAlbum().getTitle());
    }

    @Test
    public void metadataFilterNarrowsTheAlbums() throws Exception {
        // A default-constructed Category is used for both the metadata query and the album query.
        final Category all = new Category();
        JaltalorPlatform.queryMetadata(all, new XmlyCategory.MetadataListCallback() {
            @Override
            public void onSuccess(List<Metadata> list) {
                metadata = list;
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        StandinServer.waitFor(() -> metadata != null);
        List<Metadata.Attributes> filter = new ArrayList<>();
        // Keeps the attributes of the first metadata group whose value equals the expected string;
        // exactly one must match.
        for (Metadata.Attributes attribute : metadata.get(0).getAttributes()) {
            if ("英语".equals(attribute.getAttrValue())) filter.add(attribute);
        }
        assertEquals(1, filter.size());

        // The third argument is passed as null; the filter alone must narrow the result to one
        // album.
        JaltalorPlatform.queryMetadataAlbums(all, filter, null, new XmlyCategory.MetadataAlbumCallback() {
            @Override
            public void onSuccess(List<XmlyAlbum> result, XmlyPage page) {
                albums = result;
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        StandinServer.waitFor(() -> albums != null);
        assertEquals(1, albums.size());
        assertEquals("English Songs", albums.get(0).getAlbumName());
    }

    @Test
    public void channelListResponseSerializes() throws Exception {
        new ChannelListPresenter(new SimpleSubscriptionEnable(), app, new ChannelListPresenter.ChannelListView() {
            @Override
            public void showEqualCacheView(ArrayList<Channel> newList) {
                // The cached-list path and the fresh-list path both set channels, so either one
                // ends the wait.
                channels = newList;
            }

            @Override
            public void showSuccessView(ArrayList<Channel> newList) {
                channels = newList;
            }

            @Override
            public void showErrorView(String message, boolean success) {
                throw new AssertionError(message);
            }
        }).loadChannelListFor(null, true);
        StandinServer.waitFor(() -> channels != null);
        assertEquals("推荐", channels.get(0).getName());
        // the Serializable response the presenter keeps for later presenters
        Field kept = ChannelListPresenter.class.getDeclaredField("cachedChannelList");
        // The field is private and static, so it is made accessible and read with get(null).
        kept.setAccessible(true);
        // writeObject throws NotSerializableException if any object reachable from the kept list
        // is not Serializable, which fails the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(kept.get(null));
    }
}

/*
 * Exercises web-page screens by calling their WebViewClient and bridge hooks by hand through
 * Robolectric's ShadowWebView. It checks that the scan result page gets its ISBN script only once
 * loading finishes, and that DiscoveryActivity's share reads the title and icon of the shown tab.
 * It also checks that DiscoveryActivity keeps its three tabs when a skin offers an unnamed
 * subpage, and that a start index loads the matching tab URL. TrainCampJSManager must stay quiet
 * for a paid trade but post a myyztrade recheck for a failed one. Bridge messages posted to
 * HomeBookActivity's BridgeNative interface must start the reader and the scan screen.
 */
package com.lannezo.bandubao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.QRInvitationActivity;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.user.ui.WebView2Activity;
import com.lannezo.robot.phone.core.utils.CoreInitializer;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.lannezo.bandubao.traincamp.TrainCampJSManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.phone.core.task.EngineTestServer;
import com.lannezo.robot.sdk.phone.ui.ReadBookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's web pages: the scan result page gets the scanned ISBN once it has loaded, the shop's
 * share sends the text of the tab that is shown, the shop keeps its tabs when the skin gives none
 * usable, the camp page rechecks a trade whose sync failed
 * (not one already paid), and the bookshelf page's calls reach their handlers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebPagesTest {

    @Before
    public void startEngine() {
        // Runs before every test, so each screen is built with CoreInitializer already set up on
        // the Robolectric application.
        CoreInitializer.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void scanResultPageGetsTheIsbnOnceLoaded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebView2Activity.class);
        intent.putExtra("url", "http://127.0.0.1/bandubao/scanResult.html");
        intent.putExtra("fromType", 9001);
        intent.putExtra("isbn", "9787533256197");
        WebView2Activity activity = Robolectric.buildActivity(WebView2Activity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        // The page the activity loaded while being created, passed back into the client callbacks
        // below.
        String url = shadow.getLastLoadedUrl();

        // Starting the page alone must not evaluate any script, as the assertion that follows
        // shows.
        shadow.getWebViewClient().onPageStarted(web, url, null);
        assertNull(shadow.getLastEvaluatedJavascript());
        // Only the finished callback sends setIsbnFn with the ISBN from the intent extra.
        shadow.getWebViewClient().onPageFinished(web, url);
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("javascript:setIsbnFn("));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("9787533256197"));
    }

    @Test
    public void shareSendsTheShownTabsText() {
        DiscoveryActivity activity = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_web);
        // The shown tab is chosen before share is pressed, so the title checked belongs to tab 1.
        pager.setCurrentItem(1);
        activity.findViewById(R.id.share).performClick();
        // This dialog reference is also used for the second share below.
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_wechat).performClick();
        assertEquals("这里有专家推荐的绘本书单！", activity.shareTitle);
        assertEquals(R.drawable.booklist, activity.shareIconRes);

        pager.setCurrentItem(2);
        activity.findViewById(R.id.share).performClick();
        share.findViewById(R.id.share_friends).performClick();
        // Tab 2 carries its own title and icon, different from tab 1's.
        assertEquals("热销绘本限时秒杀！低至1折！！", activity.shareTitle);
        assertEquals(R.drawable.seckill_share, activity.shareIconRes);
    }

    @Test
    public void discoveryKeepsItsTabsWhenNoSkinTabIsUsable() {
        // The skin's single homepage entry has one subpage with an empty name. The activity must
        // keep its own three web views.
        SkinInfo skin = new Gson().fromJson("{\"homepage\":[{\"order\":1,\"subpage\":[{\"name\":\"\",\"url\":\"http://127.0.0.1/a\"}]}]}", SkinInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryActivity.class).putExtra("skinInfo", skin);
        DiscoveryActivity activity = Robolectric.buildActivity(DiscoveryActivity.class, intent).setup().get();
        assertEquals(3, activity.webViews.size());
    }

    @Test
    public void discoveryOpenedAtATabLoadsThatTabsPage() {
        // The index extra picks the tab whose page is loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoveryActivity.class).putExtra("index", 2);
        DiscoveryActivity activity = Robolectric.buildActivity(DiscoveryActivity.class, intent).setup().get();
        // The URL that web view 2 loaded must be the third entry of tabUrls.
        assertEquals(activity.tabUrls[2], activity.webViews.get(2).getUrl());
    }

    @Test
    public void campPageRechecksOnlyATradeWhoseSyncFailed() throws Exception {
        MockWebServer server = EngineTestServer.start();
        TrainCampJSManager camp = new TrainCampJSManager();
        camp.setJSBridgeWebView(new BridgeWebView(Robolectric.buildActivity(Activity.class).setup().get()));
        TrainCampJSManager.setBaseUrl("http://127.0.0.1/bandubao/poetry/index.html");

        // With trade 55 marked paid, finishing the page must send nothing. The 300 ms takeRequest
        // returns null.
        CoreProvider.getPreferences().setYzTradePaid("55");
        camp.onPageFinish(camp.getWebUrl());
        // Runs any posted main-thread work before checking that no request went out.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        // The reply is queued before the trade is marked failed, so the recheck finds an answer
        // waiting.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\"}"));
        CoreProvider.getPreferences().setYzTradeFailed("55");
        camp.onPageFinish(camp.getWebUrl());
        // Waits up to 5 s for the recheck. It must hit myyztrade and carry tid 55 in its JSON
        // body.
        RecordedRequest recheck = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(recheck.getPath().contains("myyztrade"));
        assertTrue(recheck.getBody().readUtf8().contains("\"tid\":\"55\""));
    }
    @Test
    public void theBookshelfPagesCallsReachTheirHandlers() throws Exception {
        // Grants camera and storage permissions to the application before the screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeBookActivity.class).putExtra("index", 1);
        HomeBookActivity activity = Robolectric.buildActivity(HomeBookActivity.class, intent).setup().get();
        BridgeWebView web = activity.findViewById(R.id.isBridge_view);
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        // The loaded URL is bookshelfPageUrl with "&sn=" appended, and it ends with the index
        // extra as "&index=1".
        assertTrue(url.startsWith(UrlConstants.BandubaoUrls.bookshelfPageUrl + "&sn="));
        assertTrue(url.endsWith("&index=1"));
        shadow.getWebViewClient().onPageFinished(web, url);

        // The page's JavaScript interface is reached by reflection, so postMessage is called as
        // the page script would call it.
        Object page = shadow.getJavascriptInterface("BridgeNative");
        Method post = page.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        // The data field is itself a JSON string, which is why bookMsg is escaped twice.
        post.invoke(page, "{\"handlerName\":\"pushBook\",\"data\":\"{\\\"bookMsg\\\":\\\"小熊\\\"}\",\"callbackId\":\"cb_1\"}");
        // The handler runs on the main looper, so it must be idled before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadBookActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("小熊", read.getStringExtra("bookname"));

        post.invoke(page, "{\"handlerName\":\"scanBarcode\",\"data\":\"\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // scanBarcode must start QRInvitationActivity for a result with request code 2052.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QRInvitationActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(2052, scan.requestCode);
    }
}

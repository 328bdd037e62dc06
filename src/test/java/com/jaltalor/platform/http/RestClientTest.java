package com.jaltalor.platform.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltalor.platform.JaltalorTestServer;
import com.jaltalor.platform.http.bean.api.auth.AccessTokenResponse;
import com.jaltalor.platform.http.bean.dynamicpage.HomeResponse;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Calls through the platform's REST client, one per annotation set: the platform's own
 * (GetRequest/PostRequest, Query2, Field2) and Retrofit's (POST, Headers, Body).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RestClientTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = JaltalorTestServer.start((Application) RuntimeEnvironment.getApplication());
    }

    /** Subscribes on the main UI and returns the item, or the error's message. */
    private <T> Object await(Observable<T> observable) throws Exception {
        final Object[] result = new Object[1];
        observable.subscribeOnMainUI(new Observer<T>() {
            @Override
            public void onNext(T item) {
                result[0] = item;
            }

            @Override
            public void onError(Throwable e) {
                result[0] = e.getMessage();
            }

            @Override
            public void onCompleted() {
            }
        });
        JaltalorTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    @Test
    public void ownAnnotationsGetWithQueryAndPostFormBesideTheBase() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":10000,\"msg\":\"ok\",\"result\":{\"bannerList\":[]}}"));
        HomeResponse home = (HomeResponse) await(HttpServices.getChannelApi().getChannelTop("7", 2));
        assertTrue(home.isSuccess());
        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        assertEquals("/jaltalor/api/app/getChannelTop", get.getRequestUrl().encodedPath());
        assertEquals("7", get.getRequestUrl().queryParameter("id"));
        assertEquals("2", get.getRequestUrl().queryParameter("showType"));
        assertEquals("test-sn", get.getRequestUrl().queryParameter("sn"));
        assertEquals("2", get.getRequestUrl().queryParameter("clientOsType"));

        server.enqueue(new MockResponse().setResponseCode(500));
        Object error = await(HttpServices.Api.getStatisticsService()
                .recordPageRemainTime("key", "device", null, "home", 5, 2));
        assertTrue(String.valueOf(error), String.valueOf(error).contains("500"));
        RecordedRequest post = server.takeRequest();
        assertEquals("/statisticsSystem/api/content/recordPageRemainTime", post.getPath());
        String form = post.getBody().readUtf8();
        assertTrue(form, form.contains("pageType=home") && form.contains("remainNum=5"));
        assertTrue(form, !form.contains("userId"));
    }

    @Test
    public void retrofitAnnotationsPostAJsonBodyAsItIs() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ret\":1,\"accessToken\":{\"access_token\":\"t1\",\"expires_in\":60}}"));
        AccessTokenResponse response = (AccessTokenResponse) await(HttpServices.ServiceAccessors.getUserApi()
                .getAccessToken("{\"uid\":\"42\"}"));
        assertTrue(response.isSuccess());
        assertEquals("t1", response.getAccessToken().getToken());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/jaltalor/api/xm/user/getAccessToken", request.getPath());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"uid\":\"42\"}", request.getBody().readUtf8());
    }
}

/*
 * Runs TokenManager.checkLogin and DeviceAuthenticator.fetchAccessToken against a MockWebServer
 * started for each test, then checks the requests the server received and what the user cache
 * holds afterwards. Each test seeds UserCache through login with a chosen expiry, queues the
 * server's reply, and blocks in checkLogin until one of the two callbacks has fired. The fields
 * success and failed are the only channel from the callbacks back to the test. They start fresh
 * for every test because JUnit builds a new instance for each test method.
 */
package com.jaltalor.platform.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltalor.platform.JaltalorTestServer;
import com.jaltalor.platform.StandinServer;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.helper.DeviceAuthenticator;
import com.jaltalor.platform.user.UserCache;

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
 * The platform's login check: a valid user token is used as it is, one past its expiry is
 * refreshed, a refused refresh logs the user out, and without a user the device token is fetched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenFlowTest {

    /**
     * Started anew before each test; its request count is what lets a test prove that no call was
     * made.
     */
    private MockWebServer server;
    /**
     * Set by the callbacks in checkLogin; null and false until one of them fires.
     */
    private String success;
    private boolean failed;

    @Before
    public void setUp() throws Exception {
        // The server is started before the cache is cleared, so every test begins with no stored
        // user whatever the previous test left.
        server = JaltalorTestServer.start((Application) RuntimeEnvironment.getApplication());
        UserCache.getInstance().clear();
    }

    /**
     * Stores a signed-in user whose token expires at the given time; the expiry alone decides
     * whether checkLogin hands back old-token or refreshes it with refresh-1.
     */
    private void login(long expiresAtMillis) {
        AccessToken token = new AccessToken();
        token.setAccessToken("old-token");
        token.setRefreshToken("refresh-1");
        token.setUid("42");
        token.setExpiresAtMillis(expiresAtMillis);
        token.setLoginTime(System.currentTimeMillis());
        UserCache.getInstance().setAccessToken(token);
    }

    private void checkLogin() throws Exception {
        TokenManager.checkLogin(new TokenManager.LoginCallback() {
            @Override
            public void onLoginSuccess(String accessToken) {
                success = accessToken;
            }

            @Override
            public void onLoginFailure() {
                failed = true;
            }
        });
        // Returns once success is set or failed is true, so the assertions after checkLogin see
        // the callback's outcome rather than the starting values.
        StandinServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return success != null || failed;
            }
        });
    }

    @Test
    public void validTokenIsUsedWithoutACall() throws Exception {
        // One hour ahead, so the token is still valid: checkLogin must hand back old-token and the
        // request count must not move.
        login(System.currentTimeMillis() + 3600000);
        int before = server.getRequestCount();
        checkLogin();
        assertEquals("old-token", success);
        assertEquals(before, server.getRequestCount());
    }

    @Test
    public void expiredTokenIsRefreshed() throws Exception {
        // One second in the past marks the token expired, so checkLogin has to post the refresh
        // before it can succeed.
        login(System.currentTimeMillis() - 1000);
        // With code 10000 this reply leads to success; the new token sits under result.json with a
        // 7200 s lifetime, which must reach the cache as a future expiry.
        server.enqueue(new MockResponse().setBody("{\"code\":10000,\"msg\":\"ok\",\"result\":{\"json\":"
                + "{\"access_token\":\"new-token\",\"refresh_token\":\"refresh-2\",\"expires_in\":7200}}}"));
        checkLogin();
        RecordedRequest request = server.takeRequest();
        assertEquals("/jaltalor/api/fmxos/oAuth2/oauth2RefreshToken", request.getPath());
        // The refresh goes out as a form body, so the refresh token from login and the app key are
        // checked as key=value pairs; the form is the assertion message so a failure shows it.
        String form = request.getBody().readUtf8();
        assertTrue(form, form.contains("refreshToken=refresh-1"));
        assertTrue(form, form.contains("appKey=test-app-key"));
        assertEquals("new-token", success);
        // The stored token must be replaced, not just returned, so that the next refresh uses
        // refresh-2.
        AccessToken stored = UserCache.getInstance().getAccessToken();
        assertEquals("refresh-2", stored.getRefreshToken());
        assertTrue(stored.getExpiresAtMillis() > System.currentTimeMillis());
    }

    @Test
    public void failedRefreshClearsTheUserCache() throws Exception {
        login(System.currentTimeMillis() - 1000);
        // Code 500 with an error message refuses the refresh, which must both report failure and
        // remove the stored user from memory and from its file.
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"refresh token invalid\"}"));
        checkLogin();
        // Takes the refresh request off the queue; its path and form are covered by
        // expiredTokenIsRefreshed.
        server.takeRequest();
        assertTrue(failed);
        assertNull(UserCache.getInstance().getAccessToken());
        assertFalse(UserCache.accessTokenFile().exists());
    }

    @Test
    public void noUserFallsBackToTheDeviceToken() throws Exception {
        // Only one reply is queued for two fetches: the second must be served from what the first
        // obtained, which the final request count proves.
        server.enqueue(new MockResponse().setBody("{\"code\":10000,\"result\":{\"json\":"
                + "{\"access_token\":\"device-token\",\"expires_in\":7200}}}"));
        // One slot per fetch, written by that fetch's callback; an error is stored as text so the
        // wait ends on errors too and the assertion shows the exception.
        final String[] token = new String[2];
        int before = server.getRequestCount();
        for (int i = 0; i < 2; i++) {
            // A final copy of i for the anonymous classes to capture.
            final int n = i;
            DeviceAuthenticator.getInstance().fetchAccessToken(null, new DeviceAuthenticator.TokenCallback() {
                @Override
                public void onSuccess(String accessToken) {
                    token[n] = accessToken;
                }

                @Override
                public void onError(Exception e) {
                    token[n] = "error: " + e;
                }
            });
            StandinServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return token[n] != null;
                }
            });
        }
        // The single request must have gone to the device-token endpoint, not to the user refresh.
        RecordedRequest request = server.takeRequest();
        assertEquals("/jaltalor/api/fmxos/oAuth2/oauth2SsecureAccessToken", request.getPath());
        assertEquals("device-token", token[0]);
        assertEquals("device-token", token[1]);
        assertEquals(before + 1, server.getRequestCount());
    }
}

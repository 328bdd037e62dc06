package com.lannezo.robot.phone.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannezo.robot.sdk.app.appbean.account.RegResult;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.CoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The session that a login keeps outlives the process (a fresh store reads it back from the
 * preferences), and logging out clears it, cached fields included.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreSessionTest {

    @Test
    public void loginSessionIsReadBackAndLogoutClearsIt() {
        CoreInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceStore prefs = CoreProvider.getPreferences();
        RegResult login = new RegResult();
        login.userid = 9;
        login.token = "tok-9";
        login.babyid = 4;
        login.role = 1;
        prefs.getLoginSaver().saveLoginResult(login, "13700000000", "pw");

        PreferenceStore restarted = new PreferenceStore();
        restarted.init(prefs.getContext());
        assertEquals("tok-9", restarted.getToken());
        assertEquals(9, (int) restarted.getUserId());
        assertEquals(4, (int) restarted.getProfileId());
        assertEquals(1, restarted.getRole());
        assertEquals("13700000000", restarted.getPhone());
        assertTrue(restarted.isLoggedIn());

        prefs.clearSession();
        prefs.clearUserData();
        assertFalse(prefs.isLoggedIn());
        assertEquals("", prefs.getToken());
        assertEquals(-1, prefs.getRole());
        assertEquals(-1, (int) prefs.getProfileId());
    }
}

package com.lannezo.robot.phone.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.CoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A camp purchase that failed is queried again by its trade id; once paid, the same id is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreYzTradeTest {

    @Test
    public void failedTradeKeepsItsIdForTheRecheck() {
        CoreInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceStore prefs = CoreProvider.getPreferences();
        prefs.setYzTradeFailed("55");
        assertFalse(prefs.isYzTradePaid());
        assertEquals("55", prefs.getYzTradeId());

        prefs.setYzTradePaid(prefs.getYzTradeId());
        assertTrue(prefs.isYzTradePaid());
        assertEquals("55", prefs.getYzTradeId());
    }
}

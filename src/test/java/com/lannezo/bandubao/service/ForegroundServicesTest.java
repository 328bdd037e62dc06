/*
 * Creates UpdateService and LoginInitService, reads the notification each last passed to
 * startForeground, and requires that its channel id is registered with the NotificationManager.
 */
package com.lannezo.bandubao.service;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start's background services go to the foreground on a notification channel that exists
 * (Android 8 and later refuse a foreground notification on an unknown channel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForegroundServicesTest {

    @Test
    public void foregroundNotificationsUseChannelsThatExist() {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Only create() is called, so the foreground notification must already be posted by
        // onCreate to be found.
        for (Service service : new Service[]{Robolectric.buildService(UpdateService.class).create().get(),
                Robolectric.buildService(LoginInitService.class).create().get()}) {
            String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
            // The channel id serves as the failure message, so a failure names the missing
            // channel.
            assertNotNull(channel, notifications.getNotificationChannel(channel));
        }
    }
}

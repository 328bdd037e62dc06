package com.lannezo.robot.sdk.phone.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import com.lannezo.resources.R;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.core.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Listening to a downloaded book: its pages' sounds play from the phone, page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookAudioActivityTest {

    private static File write(File f, String text) throws IOException {
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    @Test
    public void playsTheBooksPagesFromThePhone() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        SdkCore.getSettings().init(app);
        String book = "月亮的味道";
        File dir = new File(CartoonBookManager.getBookDirs(book).get(0));
        dir.mkdirs();
        write(new File(dir, book + ".etcb"), "{\"title\":\"" + book + "\",\"pageInfo\":["
                + "{\"page\":1,\"audio\":\"https://files.example/m/a1.mp3\"},"
                + "{\"page\":2,\"audio\":\"https://files.example/m/a2.mp3\"}]}");
        write(new File(dir, book + ".fea"), "f");
        write(new File(dir, book + ".fead"), "{\"pageNames\":[]}");
        String first = write(new File(dir, "a1.mp3"), "1").getAbsolutePath();
        String second = write(new File(dir, "a2.mp3"), "2").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(3000, 0));

        Intent intent = new Intent(app, BookAudioActivity.class).putExtra("bookName", book).putExtra("page", 0);
        BookAudioActivity activity = Robolectric.buildActivity(BookAudioActivity.class, intent).setup().get();
        MediaPlayer player = ReflectionHelpers.getField(activity, "player");
        assertEquals(DataSource.toDataSource(first), Shadows.shadowOf(player).getDataSource());

        activity.findViewById(R.id.nextPage).performClick();
        assertEquals(DataSource.toDataSource(second), Shadows.shadowOf(player).getDataSource());
    }
}

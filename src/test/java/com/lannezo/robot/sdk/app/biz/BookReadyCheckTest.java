/*
 * Builds a book folder by hand and adds or removes single files to show what
 * LocalResManager.checkBookIsAlready needs. The .etcb lists two pages, and both page sounds are
 * written first. The check stays false until both .fea and .fead exist, then turns false again
 * once one page sound is deleted.
 */
package com.lannezo.robot.sdk.app.biz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.core.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A downloaded book is read from the phone only when its book file, both feature files and the
 * sound of every page are there; otherwise the reading screen downloads it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookReadyCheckTest {

    private static void write(File f, String text) throws IOException {
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
    }

    @Test
    public void aBookIsReadyOnlyWithItsFeaturesAndEveryPageSound() throws IOException {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        String book = "小熊过河";
        // Files go into the first folder from getBookDirs, where the check is expected to find
        // them.
        File dir = new File(CartoonBookManager.getBookDirs(book).get(0));
        dir.mkdirs();
        write(new File(dir, book + ".etcb"), "{\"title\":\"" + book + "\",\"pageInfo\":["
                + "{\"page\":1,\"audio\":\"https://files.example/b/p1.mp3\"},"
                + "{\"page\":2,\"audio\":\"https://files.example/b/p2.mp3\"}]}");
        // Page sounds are named after the last part of their URLs, p1.mp3 and p2.mp3.
        write(new File(dir, "p1.mp3"), "a");
        write(new File(dir, "p2.mp3"), "b");
        LocalResManager check = LocalResManager.getInstance();

        // Sounds are present but neither feature file is, so the book is not ready.
        assertFalse(check.checkBookIsAlready(book));
        write(new File(dir, book + ".fea"), "f");
        // A .fead with an empty pageNames list is enough for the check to pass.
        write(new File(dir, book + ".fead"), "{\"pageNames\":[]}");
        assertTrue(check.checkBookIsAlready(book));

        // The delete must succeed for the last check to test a missing page sound.
        assertTrue(new File(dir, "p2.mp3").delete());
        assertFalse(check.checkBookIsAlready(book));
    }
}

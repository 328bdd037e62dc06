/*
 * Builds small CartoonBookEntity books of empty pages in memory and starts CartoonPlayer on them.
 * It then checks which page and which book the player's base manager holds. Page changes are fed
 * in as ImageInfo values.
 */
package com.lannezo.robot.sdk.phone.ui.cartoon;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lannezo.robot.phone.business.data.catoonbook.ImageInfo;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.ui.dialog.RingPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The reader's page player as the camera hands it recognised pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartoonPlayerTest {

    /** A page without content (page number over 1000) keeps the page being read; it does not turn to the book's last page. */
    @Test
    public void aNoContentPageKeepsThePageBeingRead() {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        // Loads the prompt sounds and lets their loading finish on the main looper before the
        // player starts.
        RingPlayer.initSoundResource();
        ShadowLooper.idleMainLooper();
        CartoonBookEntity book = new CartoonBookEntity();
        book.setTitle("b");
        List<CartoonBookEntity.PageInfo> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // PageInfo is an inner class, so each page is created through the book instance.
            pages.add(book.new PageInfo());
        }
        book.setPageInfo(pages);
        CartoonPlayer player = CartoonPlayer.start(book, 1);

        // The page part of the name, 1001, is over 1000, which marks a page without content.
        player.onPageChange(new ImageInfo("b/1_2_1001_r"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // With three pages the last index is 2; the current page must stay at 0.
        assertEquals(0, player.getBaseManager().getCurrentPage());
    }

    /** A book of one page starts reading. */
    @Test
    public void aOnePageBookStarts() {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        CartoonBookEntity book = new CartoonBookEntity();
        book.setTitle("b");
        List<CartoonBookEntity.PageInfo> pages = new ArrayList<>();
        pages.add(book.new PageInfo());
        book.setPageInfo(pages);

        // Starting at page 0 of a one-page book must still return a player whose manager holds
        // that book.
        assertEquals(book, CartoonPlayer.start(book, 0).getBaseManager().getBook());
    }
}

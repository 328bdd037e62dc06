/*
 * Runs the reading screen and the card screens end to end under Robolectric with native graphics;
 * PhoneHost supplies the camera and sounds, and StandinServer answers the app's requests. Each
 * test signs up a fresh user and builds every activity by hand from the intent the previous screen
 * started. It moves through recognition by feeding frames until a state is reached, reading
 * CartoonBookManager and the players' private fields to see what was recognised and what plays.
 * setUp must run first, because the picture URLs are built from the address it stores in standin.
 */
package com.lannezo.bandubao;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;

import com.jaltalor.platform.StandinServer;
import com.lannezo.bandubao.ui.card.BuyCardActivity;
import com.lannezo.bandubao.ui.card.SelectCardActivity;
import com.lannezo.res.AppResources;
import com.lannezo.resources.R;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;
import com.lannezo.robot.sdk.phone.ui.BookAudioActivity;
import com.lannezo.robot.sdk.phone.ui.ReadBookActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Reading a paper book by camera, as a signed-up user opens the reader (伴读 -> 读): a library cover held up
 * to the camera is recognised by the stand-in server, the book downloads and opens, and a page held up to
 * the camera is recognised on the phone and plays that page's sound; 听录音 then plays the book from that page,
 * page by page. Cards (AI卡片) are read the same way from the card screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the started app's sandbox, whose URL tables point at its server
public class ReadingByCameraTest {
    /**
     * Base address of the test pictures, set by setUp before each test.
     */
    private static String standin;

    /** The started app's server passes every request on to the stand-in server (stubs/server) of this test run. */
    @Before
    public void setUp() throws Exception {
        standin = StandinServer.passOn(StartChainTest.server());
    }

    @Test
    public void aCoverHeldUpOpensItsBookAndAPageHeldUpPlaysThatPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must run before the activity is built, so the camera and network the screen looks for
        // already exist.
        PhoneHost.setUp(app);
        // A new number from the clock on every run, so the sign-up never meets an existing user.
        StandinServer.signUp("139" + (10000000 + System.nanoTime() % 89999999), "start123");

        ReadBookActivity reading = Robolectric.buildActivity(ReadBookActivity.class, new Intent(app, ReadBookActivity.class))
                .setup().get();
        // The camera opens only after the screen has set up its camera view, so the test polls
        // until camera finds one.
        StandinServer.waitFor(() -> PhoneHost.camera(reading) != null);
        Camera camera = PhoneHost.camera(reading);
        Mat cover = PhoneHost.picture(standin + "/files/img/book-1002.png");
        // The cover is placed anew on each frame by held; success needs the recognised book's
        // title, not just any book.
        assertTrue(PhoneHost.holdUp(camera, () -> PhoneHost.frame(PhoneHost.held(cover)), () -> CartoonBookManager.getInstance().getBook() != null
                && "月亮船".equals(CartoonBookManager.getInstance().getBook().getTitle())));

        // The page fills the view without a hand's offset; currentPage 1 goes with p2.wav.
        Mat page = PhoneHost.picture(standin + "/files/books/1002/p2.png");
        assertTrue(PhoneHost.holdUp(camera, () -> PhoneHost.frame(page),
                () -> CartoonBookManager.getInstance().getCurrentPage() == 1 && playing().endsWith("/p2.wav")));
        // The reset tap must replay the same page's sound at once, with no further frame.
        StartApp.tap(reading.findViewById(AppResources.IdRes.reset_read)); // 重新识别: the page just read again
        assertTrue(playing().endsWith("/p2.wav"));

        // 听录音: the book's sounds from that page on, next and previous
        reading.findViewById(AppResources.IdRes.listen_record).performClick();
        // The reader only starts the intent; Robolectric does not launch it, so the test builds
        // the audio screen from it.
        Intent listen = shadowOf(app).getNextStartedActivity();
        BookAudioActivity audio = Robolectric.buildActivity(BookAudioActivity.class, listen).setup().get();
        // The audio screen's own player, read from its private field, so its data source can be
        // checked after each tap.
        MediaPlayer player = ReflectionHelpers.getField(audio, "player");
        assertTrue(source(player).endsWith("/p2.wav"));
        // Next must move on to p3 and keep playing, and previous must come back to p2.
        audio.findViewById(R.id.nextPage).performClick();
        assertTrue(player.isPlaying() && source(player).endsWith("/p3.wav"));
        audio.findViewById(R.id.lastPage).performClick();
        assertTrue(player.isPlaying() && source(player).endsWith("/p2.wav"));
    }

    /**
     * AI卡片: a card added on the card screen (添加卡片, a card, 完成) is read through 立即识别: the pack's cards held up
     * to the camera in turn play their sounds, and 返回 leaves the reader for the card screen.
     */
    @Test
    public void aCardAddedOnTheCardScreenPlaysWhenHeldUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.setUp(app);
        StandinServer.signUp("139" + (10000000 + System.nanoTime() % 89999999), "start123");

        // Kept as a controller so the card screen can be paused and resumed later.
        ActivityController<BuyCardActivity> cards = Robolectric.buildActivity(BuyCardActivity.class,
                new Intent(app, BuyCardActivity.class)).setup();
        StandinServer.waitFor(() -> cards.get().findViewById(R.id.addCard) != null);
        StartApp.tap(cards.get().findViewById(R.id.addCard));
        // As before, the started intent is built by hand into the selection screen.
        SelectCardActivity select = Robolectric.buildActivity(SelectCardActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = select.findViewById(R.id.card_recycler);
        // The list fills from the server after the screen is set up; its first item is tapped once
        // it exists.
        StandinServer.waitFor(() -> list.getChildCount() > 0);
        StartApp.tap(list.getChildAt(0));
        StartApp.tap(select.findViewById(R.id.done));
        StandinServer.waitFor(select::isFinishing);
        // Pausing and resuming take the card screen through the calls it gets when the selection
        // screen closes, after which lijishibie must show for the added card.
        cards.pause().resume();
        StandinServer.waitFor(() -> cards.get().findViewById(R.id.lijishibie).isShown());

        StartApp.tap(cards.get().findViewById(R.id.lijishibie));
        ReadBookActivity reading = Robolectric.buildActivity(ReadBookActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        StandinServer.waitFor(() -> PhoneHost.camera(reading) != null);
        Mat card = PhoneHost.picture(standin + "/files/books/1004/p1.png");
        // The first card fills the view; the later ones go through held, and returning to p1 after
        // p2 proves a card is recognised again after another.
        assertTrue(PhoneHost.holdUp(PhoneHost.camera(reading), () -> PhoneHost.frame(card), () -> playing().endsWith("/认识颜色卡/p1.wav")));
        // the pack's cards in turn, held up as a hand holds them; then 返回 goes back to the card screen
        Mat second = PhoneHost.picture(standin + "/files/books/1004/p2.png");
        assertTrue(PhoneHost.holdUp(PhoneHost.camera(reading), () -> PhoneHost.frame(PhoneHost.held(second)), () -> playing().endsWith("/认识颜色卡/p2.wav")));
        assertTrue(PhoneHost.holdUp(PhoneHost.camera(reading), () -> PhoneHost.frame(PhoneHost.held(card)), () -> playing().endsWith("/认识颜色卡/p1.wav")));
        // Back must finish the reader without starting any other screen, leaving the card screen
        // beneath it.
        StartApp.tap(reading.findViewById(AppResources.IdRes.card_Back));
        StandinServer.waitFor(reading::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Robolectric keeps the data source as an object; its private dataSource field holds the path
     * string.
     */
    private static String source(MediaPlayer player) {
        return ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
    }

    /** The sound that the reader's player plays, "" when it plays none. */
    private static String playing() {
        // SoundPlayer's player is reached through its private field; a missing or stopped player
        // counts as playing nothing, so holdUp's conditions stay false until a sound really plays.
        MediaPlayer player = ReflectionHelpers.getField(SoundPlayer.getInstance(), "mediaPlayer");
        return player == null || !player.isPlaying() ? "" : ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
    }
}

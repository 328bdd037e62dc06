/*
 * Launches the app's FmxoActivity on a 360x1200 dp screen and drives the audio area's pages
 * through real views against StandinServer, with debug mode on and the user signed out. Tests find
 * views by shown text, by type or by id, walking the decor view. A click goes to the nearest
 * ancestor with a click listener. Text is awaited with StandinServer.waitFor because answers
 * arrive asynchronously. Pages that the channel or the search opens in JumpProxyActivity are built
 * from the activity's next started intent. Most tests first wait for the licence refusal text, so
 * the home has loaded before they act. tearDown releases the player so each test gets a new one.
 */
package com.jaltalor.platform.sdk.fragment;

import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.StandinServer;
import com.jaltalor.platform.http.HttpServices;
import com.lannezo.bandubao.StartApp;
import com.lannezo.bandubao.ui.FmxoActivity;
import com.jaltalor.platform.search.SearchHotWordPresenter;
import com.jaltalor.platform.ui.search.SearchFragment;
import com.jaltalor.platform.i.fragment.FragmentFactory;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.ui.activity.BabyGuideProfileActivity;
import com.jaltalor.platform.ui.album2.SubjectLoadingFragment;
import com.jaltalor.platform.ui.activity.DialogLoginActivity;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.sdk.activity.ConfirmPayAlbumActivity;
import com.jaltalor.platform.ui.album.view.AlbumCategoryFragment;
import com.jaltalor.platform.dynamicpage.CardListPresenter;
import com.jaltalor.platform.dynamicpage.ChannelPresenter;
import com.jaltalor.platform.dynpage.view.banner.BannerItemView;
import com.jaltalor.platform.dynpage.view.navigation.NavigationItemView;
import com.jaltalor.platform.ui.channel.ChannelFragment;
import com.jaltalor.platform.ui.channel.ChannelFragment2;
import com.jaltalor.platform.subscribe.SubscribeCallback;
import com.jaltalor.platform.subscribe.SubscribePresenter;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The audio area's jobs through JaltalorMusicFragment in the app's FmxoActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h1200dp")
public class JaltalorMusicFragmentTest {

    /**
     * Built anew for each test in setUp.
     */
    private FmxoActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // The server starts before the cache is cleared, the platform is initialised and debug
        // mode is set; the activity is built last so its first requests find all of this in place.
        StandinServer.start(app);
        UserCache.getInstance().clear();
        JaltalorPlatform.init(app);
        JaltalorPlatform.setModeDebug(true);
        // setup() runs the activity through create, start and resume, so the home's first loads
        // have been started when it returns.
        ActivityController<FmxoActivity> controller = Robolectric.buildActivity(FmxoActivity.class).setup();
        activity = controller.get();
    }

    /** Each test starts signed out (above), with a new player. */
    @After
    public void tearDown() {
        // Without releasing it, the next test's LocalAudioPlayer.getInstance would hand back this
        // test's player with its playlist.
        LocalAudioPlayer.releaseInstance();
    }

    private List<String> shownTexts() {
        // Lists the texts shown under the activity's whole window.
        return StandinServer.texts(activity.getWindow().getDecorView());
    }

    private void waitForText(String... texts) throws Exception {
        waitForTexts(activity.getWindow().getDecorView(), texts);
    }

    /** Waits until all the texts show at once, as some come by other requests than others. */
    private static void waitForTexts(final View root, final String... texts) throws Exception {
        try {
            // Waits until every text is present in a single snapshot, not just each one at some
            // point.
            StandinServer.waitFor(() -> StandinServer.texts(root).containsAll(Arrays.asList(texts)));
        } catch (AssertionError e) {
            // On timeout the error is rethrown naming the texts that were on screen, so the
            // failure shows what did load.
            throw new AssertionError("no " + Arrays.asList(texts) + " in " + StandinServer.texts(root));
        }
    }

    /**
     * The channel list names the tabs; each channel page is gated by the licence check, which the stand-in
     * refuses. Behind it (the main channel's own load, past its gate): the channel home shows the catalogue's
     * sections and the header's search; a banner opens its album, a subject tile its audios, the 精品 cards a
     * listen list and a paid album's buy page.
     */
    @Test
    public void channelHomeShowsItsSectionsBehindTheLicenceAndTheyOpenTheirPages() throws Exception {
        // The licence refusal shows once the channel pages have tried to load, so the tabs below
        // are already named.
        waitForText("应用未获授权");
        assertTrue(shownTexts().toString(), shownTexts().contains("推荐") && shownTexts().contains("英语"));
        ChannelFragment2 home = mainChannel(activity.getSupportFragmentManager());
        // Both private fields named channelPresenter are reached by reflection; renaming either
        // one makes getDeclaredField throw NoSuchFieldException.
        Field cards = ChannelFragment.class.getDeclaredField("channelPresenter");
        cards.setAccessible(true);
        Field top = CardListPresenter.class.getDeclaredField("channelPresenter");
        // The main channel's ChannelPresenter is called directly, so its sections load past the
        // gate that the server refuses.
        top.setAccessible(true);
        ((ChannelPresenter) top.get(cards.get(home))).loadChannelsGated(false, "1", 0);
        waitForText("English Songs");
        List<String> texts = shownTexts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("搜索", "儿歌", "故事", "宝贝档案", "宝宝儿歌", "晚安故事", "分类")));
        // The banner is found by type, and its first pager page is clicked.
        View banner = find(activity.getWindow().getDecorView(), BannerItemView.class);
        ((ViewGroup) banner.findViewById(R.id.viewPager)).getChildAt(0).performClick();
        assertOpenedPageShows("两只老虎");
        Thread.sleep(1100); // the channel takes one tap a second (DebouncedClickListener, by the wall clock)
        // The 故事 label is searched only inside the navigation view and clicked through its nearest
        // clickable ancestor.
        click(find(find(activity.getWindow().getDecorView(), NavigationItemView.class), "故事"));
        assertOpenedPageShows("星星灯");
        Thread.sleep(1100); // the 精品 cards: a listen list and a paid album's buy page
        StartApp.tap(find(activity.getWindow().getDecorView(), "睡前听"));
        assertOpenedPageShows("小星星");
        Thread.sleep(1100);
        StartApp.tap(find(activity.getWindow().getDecorView(), "英语故事精讲"));
        assertOpenedPageShows("购买 - 12.0 元");
    }

    /** The channel opens its pages in the jump page. */
    private void assertOpenedPageShows(String text) throws Exception {
        // Each call takes the next started intent off the queue, so the pages are checked in the
        // order they were opened.
        final JumpProxyActivity page = Robolectric.buildActivity(JumpProxyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitForTexts(page.getWindow().getDecorView(), text);
    }

    /**
     * A depth-first search over fragments, descending into the child managers of added fragments
     * only. It returns the first fragment flagged as the main channel, or null if none is found.
     */
    private static ChannelFragment2 mainChannel(android.support.v4.app.FragmentManager fragments) {
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof ChannelFragment2 && f.getArguments().getBoolean("isMainChannel")) return (ChannelFragment2) f;
            ChannelFragment2 found = f.isAdded() ? mainChannel(f.getChildFragmentManager()) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * A depth-first search that returns the view itself if it matches, else the first match among
     * its children in order, else null.
     */
    private static View find(View v, Class<? extends View> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The home's own title row stands at the top with no action bar over it; its 搜索 opens the search page in the jump page. */
    @Test
    public void titleRowSearchOpensSearch() throws Exception {
        waitForText("应用未获授权");
        // The home has no action bar, so its own title row is the top of the screen.
        assertTrue(activity.getSupportActionBar() == null);
        View search = activity.findViewById(R.id.tv_search);
        // The search label must be visible and laid out with a nonzero size, not just present in
        // the hierarchy.
        assertTrue(search.isShown() && search.getWidth() > 0 && search.getHeight() > 0);
        click("搜索");
        Intent started = shadowOf(activity).getNextStartedActivity();
        JumpProxyActivity page = Robolectric.buildActivity(JumpProxyActivity.class, started).setup().get();
        // The search page has loaded once its keyword field exists.
        StandinServer.waitFor(() -> page.findViewById(R.id.et_keyword) != null);
        StartApp.tap(find(page.getWindow().getDecorView(), "取消")); // leaves the search, the jump page's only page
        // With the search as the jump page's only page, leaving it finishes the activity.
        assertTrue(page.isFinishing());
    }

    /** In the jump page, back from an album opened from the search results returns to those results. */
    @Test
    public void searchResultsStayAfterBackFromAnOpenedAlbum() throws Exception {
        waitForText("应用未获授权");
        click("搜索");
        final JumpProxyActivity page = Robolectric.buildActivity(JumpProxyActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Waits until a visible view with exactly this text shows in the search page before
        // tapping it.
        StandinServer.waitFor(() -> find(page.getWindow().getDecorView(), "晚安") != null);
        StartApp.tap(find(page.getWindow().getDecorView(), "晚安"));
        waitForTexts(page.getWindow().getDecorView(), "声音", "小熊的晚安", "专辑", "晚安故事"); // both sections, tracks above albums
        StartApp.tap(find(page.getWindow().getDecorView(), "晚安故事"));
        waitForTexts(page.getWindow().getDecorView(), "（共3首）"); // the album's own page
        page.onBackPressed();
        // Back from the album must show the results again, with the album section still listed.
        waitForTexts(page.getWindow().getDecorView(), "专辑", "晚安故事");
        page.onBackPressed(); // the search page again, then out of the jump page (no empty page)
        // The second back leaves the search page and finishes the jump page, with no empty page in
        // between.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /** Clicks the nearest clickable view around the shown text. */
    private void click(String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertTrue("no " + text, v != null);
        click(v);
    }

    private static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        // Views that are not VISIBLE are skipped along with their subtrees, so hidden copies never
        // match; the text must match exactly.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void open(Fragment page) {
        // Opens the page inside FmxoActivity through its helper rather than in a new activity.
        activity.getJaltalorActivityHelper().startFragment(page);
    }

    /**
     * Album detail: its tracks from the server; a tapped track plays with the album as the
     * playlist and opens the player screen, which shows it; its play list plays a tapped row.
     */
    @Test
    public void albumDetailListsTracksAndPlays() throws Exception {
        waitForText("应用未获授权");
        // Album 202 is the album that later tests find by its title 晚安故事.
        open(FragmentFactory.getInstance().createFragment(activity, "202", null));
        waitForText("小熊的晚安");
        assertTrue(shownTexts().contains("（共3首）"));
        click("小熊的晚安");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Tapping a track starts the player screen.
        assertEquals(MusicPlayerActivity.class.getName(), started.getComponent().getClassName());
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(activity);
        // The album's three tracks become the playlist, and the tapped one is current.
        assertEquals(3, player.getPlaylist().size());
        assertEquals("小熊的晚安", player.getCurrentPlayable().getTitle());

        final MusicPlayerActivity playerScreen = Robolectric.buildActivity(MusicPlayerActivity.class, started).setup().get();
        waitForTexts(playerScreen.getWindow().getDecorView(), "小熊的晚安");
        assertTrue(StandinServer.texts(playerScreen.getWindow().getDecorView()).contains("月亮姐姐"));
        StartApp.tap(playerScreen.findViewById(R.id.tv_play_list)); // the play list: a tapped row plays
        // The play list opens as a dialog, so its rows are searched in the latest dialog's window.
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(StandinServer.texts(list).contains("（共3首）"));
        StartApp.tap(find(list, "星星灯"));
        // The switch to the tapped row happens asynchronously, so the title is awaited.
        StandinServer.waitFor(() -> "星星灯".equals(player.getCurrentPlayable().getTitle()));
    }

    /** Album detail: a track's download icon puts the track in the download list. */
    @Test
    public void albumDetailDownloadsATrack() throws Exception {
        waitForText("应用未获授权");
        open(FragmentFactory.getInstance().createFragment(activity, "202", null));
        waitForText("小熊的晚安");
        // findViewById returns the first download icon found in the hierarchy.
        activity.findViewById(R.id.iv_download).performClick();
        // The toast uses its own layout, so its text is read from the toast_text view.
        StandinServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已加入下载列表", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
    }

    /** Search: the hot words from the server; a searched word goes into the history and finds albums and tracks; a found track plays. */
    @Test
    public void searchShowsHotWordsAndFindsAlbumsAndTracks() throws Exception {
        waitForText("应用未获授权");
        open(SearchFragment.newInstance(0, null));
        waitForText("English");
        EditText keyword = (EditText) activity.findViewById(R.id.et_keyword);
        keyword.setText("晚安");
        // Sends the keyboard's search action, as pressing search on the keyboard would.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText("晚安故事");
        waitForText("小熊的晚安");
        // The searched word must be the first keyword in the stored history.
        assertEquals("晚安", new SearchHotWordPresenter.SearchHistory(activity).getKeywords().get(0));
        click("小熊的晚安");
        // A tapped search result becomes the current track at once, with no wait.
        assertEquals("小熊的晚安", LocalAudioPlayer.getInstance(activity).getCurrentPlayable().getTitle());
    }


    /**
     * Subscribing needs a user: the subscribe button opens the login, where a phone signs in with
     * the code that the server texts; then the album is subscribed on the server and listed among
     * the subscriptions with its newest track.
     */
    @Test
    public void loginBySmsSubscribeAndListSubscriptions() throws Exception {
        waitForText("应用未获授权");
        open(FragmentFactory.getInstance().createFragment(activity, "202", null));
        waitForText("订阅");
        // Signed out, the tap opens the login instead of subscribing.
        click("订阅");
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(DialogLoginActivity.class.getName(), login.getComponent().getClassName());

        // StandinServer.signIn completes the login started by this intent, so a token is in
        // UserCache afterwards.
        StandinServer.signIn(login, "13800000001");
        assertTrue(UserCache.getInstance().getAccessToken() != null);

        // Signed in now, the same button subscribes, and its label changes once the server agrees.
        click("订阅");
        waitForText("已订");
        open(SubscribedFragment.getInstance(true));
        // The subscriptions list shows the album's newest track.
        waitForText("星星灯");
    }

    /** Two albums unsubscribed one after the other, before the server answers: the list keeps the third. */
    @Test
    public void unsubscribingTwoAlbumsQuicklyKeepsTheThird() throws Exception {
        waitForText("应用未获授权");
        StandinServer.signIn(new Intent(activity, DialogLoginActivity.class), "13800000006");
        final List<Object> subscribed = new ArrayList<>();
        SubscribePresenter subscriber = new SubscribePresenter(new SimpleSubscriptionEnable(), new SubscribeCallback() {
            @Override public void onSubscribeSuccess(boolean isAdd, Object tag) { subscribed.add(tag); }
            @Override public void onSubscribeFailure(boolean isAdd, Object tag) { }
            @Override public void onSubscribeFailure(String errMessage) { }
            @Override public void onHasSubscribe() { }
        });
        // Albums are subscribed one at a time, each awaited, so the server's order is 201, 202,
        // 203 and the list, newest first, is the reverse.
        for (final String id : Arrays.asList("201", "202", "203")) {
            subscriber.addSubscribe(id, id);
            StandinServer.waitFor(() -> subscribed.contains(id));
        }
        open(SubscribedFragment.getInstance(true));
        waitForText("宝宝儿歌"); // the newest first: English Songs, 晚安故事, 宝宝儿歌
        List<View> unsubscribe = new ArrayList<>();
        findAll(activity.getWindow().getDecorView(), R.id.iv_unsubscribe, unsubscribe);
        // Both clicks go out without waiting, so the second unsubscribe starts before the first is
        // answered.
        unsubscribe.get(0).performClick();
        unsubscribe.get(1).performClick();
        // Both top rows must go while the third stays.
        StandinServer.waitFor(() -> !shownTexts().contains("English Songs") && !shownTexts().contains("晚安故事"));
        assertTrue(shownTexts().toString(), shownTexts().contains("宝宝儿歌"));
    }

    /**
     * Collects every view with the given id in depth-first order, the root included, whether shown
     * or not.
     */
    private static void findAll(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** A subscribe the server refuses (it has no such album) leaves the button unsubscribed. */
    @Test
    public void refusedSubscribeLeavesTheButtonUnsubscribed() throws Exception {
        waitForText("应用未获授权");
        StandinServer.signIn(new Intent(activity, DialogLoginActivity.class), "13800000005");
        // Album 999 is one the server has no record of, so its subscribe is refused.
        open(FragmentFactory.getInstance().createFragment(activity, "999", null));
        waitForText("订阅");
        click("订阅");
        // Waits until the latest toast reads the refusal text.
        StandinServer.waitFor(() -> "订阅失败".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString()));
        assertTrue(shownTexts().toString(), shownTexts().contains("订阅") && !shownTexts().contains("已订"));
    }

    /** A subject (a category of the catalogue) lists its audios; a tapped one plays the subject's list. */
    @Test
    public void subjectListsItsAudiosAndPlays() throws Exception {
        waitForText("应用未获授权");
        open(FragmentFactory.getInstance().createFragmentForFlag(activity, "11", "儿歌", true));
        waitForText("两只老虎");
        click("两只老虎");
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(activity);
        // The subject's two audios become the playlist, and the tapped one is current.
        assertEquals(2, player.getPlaylist().size());
        assertEquals("两只老虎", player.getCurrentPlayable().getTitle());
    }

    /** A page whose request gets no answer says that loading failed. */
    @Test
    public void unansweredPageSaysLoadingFailed() throws Exception {
        waitForText("应用未获授权");
        // Both steps happen before the page opens, so its request is made after the base URL moves
        // to a loopback port where nothing answers.
        HttpServices.ServiceAccessors.baseUrl = "http://127.0.0.1:1/jaltalor/";
        StandinServer.forgetClients();
        open(SubjectLoadingFragment.newInstance("12", null, "故事"));
        waitForText("加载失败，请重试");
    }

    /** A listen list shows its column's title and tracks from the server. */
    @Test
    public void listenListShowsItsTracks() throws Exception {
        waitForText("应用未获授权");
        open(FragmentFactory.getInstance().createFragmentForId(activity, "301", null));
        waitForText("睡前听", "小熊的晚安", "星星灯", "小星星"); // the title and the tracks come by two requests
    }

    /** The baby guide: name, gender and parent, birthday from the date picker; the profile is created on the server for the user. */
    @Test
    public void babyGuideCreatesTheProfile() throws Exception {
        // No wait for the home here: the guide is built as its own activity once the user is
        // signed in.
        StandinServer.signIn(new Intent(activity, DialogLoginActivity.class), "13800000002");
        final BabyGuideProfileActivity guide = Robolectric.buildActivity(BabyGuideProfileActivity.class).setup().get();
        EditText name = (EditText) guide.findViewById(R.id.tv_baby_name);
        name.setText("小宝");
        // Sends the keyboard's done action on the name field.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StandinServer.waitFor(() -> true);
        guide.findViewById(R.id.tv_gender_girl).performClick();
        guide.findViewById(R.id.tv_gender_mam).performClick();
        StandinServer.waitFor(() -> true);
        // Tapping the birthday opens the date picker; its submit button is awaited before it is
        // pressed.
        guide.findViewById(R.id.tv_birthday).performClick();
        StandinServer.waitFor(() -> guide.findViewById(R.id.btnSubmit) != null);
        guide.findViewById(R.id.btnSubmit).performClick();
        guide.findViewById(R.id.tv_start).performClick();
        // The guide finishes once the profile has been created on the server.
        StandinServer.waitFor(guide::isFinishing);
        // The created profile's name must be stored in UserCache.
        assertEquals("小宝", UserCache.getInstance().getBabyInfo().getBabyName());
    }

    /** Purchases: a new user has bought nothing (billing answers unpaid), and albums are suggested instead. */
    @Test
    public void purchasedListOfANewUserIsEmptyWithSuggestions() throws Exception {
        waitForText("应用未获授权");
        StandinServer.signIn(new Intent(activity, DialogLoginActivity.class), "13800000003");
        open(PurchasedFragment.getInstance(true));
        // The empty-state text comes first, then the suggested albums are awaited separately.
        waitForText("还没有已购专辑");
        waitForText("晚安故事");
    }

    /** A category card's page lists the category's albums; a tapped album opens its detail. */
    @Test
    public void categoryListsItsAlbums() throws Exception {
        waitForText("应用未获授权");
        open(SubjectLoadingFragment.newInstance("12", null, "故事"));
        waitForText("晚安故事");
        // The album count shows and no loading footer remains, so nothing more is being fetched.
        assertTrue(shownTexts().contains("3集") && !shownTexts().contains("正在加载…")); // the whole list: nothing more loads
        click("晚安故事");
        waitForText("小熊的晚安");
    }

    /** A tag lists the paid catalogue's albums of that tag; one opens with its price on the buy button, never bought. */
    @Test
    public void tagListsPaidAlbumsThatOpenWithTheirPrice() throws Exception {
        waitForText("应用未获授权");
        open(AlbumCategoryFragment.newInstance("英语", "精品英语"));
        waitForText("英语故事精讲");
        // An album outside this tag's list must not show.
        assertTrue(shownTexts().toString(), !shownTexts().contains("English Songs"));
        click("英语故事精讲");
        waitForText("购买 - 12.0 元");
        waitForText("The Lion and the Mouse");
    }

    /** The order page of a paid album shows it and its price; billing answers unpaid, so placing the order is refused. */
    @Test
    public void paidAlbumOrderIsRefused() throws Exception {
        StandinServer.signIn(new Intent(activity, DialogLoginActivity.class), "13800000004");
        XmlyAlbum album = new XmlyAlbum();
        album.setAlbumId("202");
        album.setAlbumName("晚安故事");
        album.setTotalTracks(3);
        XmlyAlbum.PriceType price = new XmlyAlbum.PriceType();
        price.setPriceType(2);
        price.setPrice(12.0);
        // The order page must show the discounted 9.9, not the 12.0 list price.
        price.setDiscountedPrice(9.9);
        price.setPriceUnit("元");
        album.setPayInfo(new XmlyAlbum.PayInfo());
        album.getPayInfo().setPriceType(price);
        // The method returns true when it has started the order page, whose intent is taken next.
        assertTrue(JaltalorPlatform.startPayAlbumActivityForResult(activity, album, 1));
        Intent order = shadowOf(activity).getNextStartedActivity();
        final ConfirmPayAlbumActivity page = Robolectric.buildActivity(ConfirmPayAlbumActivity.class, order).setup().get();
        waitForTexts(page.getWindow().getDecorView(), "9.9 元");
        assertTrue(StandinServer.texts(page.getWindow().getDecorView()).contains("晚安故事"));
        page.findViewById(R.id.btn_pay).performClick();
        // The button is enabled again and a toast is shown once billing has refused the order.
        StandinServer.waitFor(() -> page.findViewById(R.id.btn_pay).isEnabled() && ShadowToast.getLatestToast() != null);
        assertEquals("暂不支持购买", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // Every intent the order page started is drained; only intents without a component are
        // allowed, so no payment page was opened.
        for (Intent next; (next = shadowOf(page).getNextStartedActivity()) != null; ) {
            assertTrue(String.valueOf(next), next.getComponent() == null); // no payment page opens
        }
    }
}

/*
 * Turns a JumpProxy from the starting intent into a full-screen page. open maps the proxy's type
 * to a FragmentActions call, or for types 13, 16 and 22 builds the fragment and hands it to
 * Helper; any other type closes the activity. Helper keeps a stack of the pages it started, each
 * paired with one fragment back-stack entry, and serves as the JaltalorActivityHelper that pages
 * reach. Back goes first to the top page, then pops one page, and finishes the activity rather
 * than emptying it.
 */
package com.jaltalor.platform.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.i.fragment.FragmentFactory;
import com.jaltalor.platform.i.info.KeyProvider;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.JaltalorActivityHelper;
import com.jaltalor.platform.ui.base.activity.BaseActivity;
import com.jaltalor.platform.ui.channel.ChannelFragment2;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.ui.search.SearchFragment;
import com.jaltalor.platform.util.BackHandler;
import com.jaltalor.platform.util.BackPressHandler;
import com.jaltalor.platform.util.NavigationHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Opens the page that a channel card names, full screen, from the JumpProxy in extra "jumpProxy"
 * (types as ChannelFragment2.JumpProxyActions numbers them; 16 is a bought album and 22 an album
 * of supplier 100009, as the SDK's purchased list and album navigator send; the SDK's search
 * query comes as the title of 13, the search box's hint). Pages opened from that page stack up
 * in this activity; back leaves them one by one.
 */
public class JumpProxyActivity extends BaseActivity implements JaltalorActivity, HostActivity {

    /**
     * One instance per activity; getJaltalorActivityHelper hands out this same object, so every
     * page started here shares its stack and temp data.
     */
    private final Helper helper = new Helper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.layout_fragment_music_root);
        setContentView(root);
        // Only on a fresh start: after re-creation the fragment manager brings the pages back, and
        // opening again would add a second first page.
        if (savedInstanceState == null) {
            // The intent must carry a JumpProxy under this key; open reads its fields without a
            // null check.
            open((JumpProxy) getIntent().getSerializableExtra("jumpProxy"));
        }
    }

    private void open(final JumpProxy proxy) {
        ChannelFragment2.FragmentActions actions = new ChannelFragment2.FragmentActions(NavigationHelper.create(this));
        // The card carries type, id and title for the calls that take a card; types 3, 4, 5, 6 and
        // 12 use the proxy's fields or nothing instead.
        CardInfo card = new CardInfo(proxy.type, proxy.id, proxy.title);
        // The extra is not copied here: getKey returns proxy.extra as that field stands when a
        // page asks for it.
        card.setExtra(new KeyProvider() {
            @Override
            public String getKey() {
                return proxy.extra;
            }
        });
        switch (proxy.type) {
            case 1:
                actions.openItem(card);
                break;
            case 2:
                actions.openList(card);
                break;
            case 3:
                actions.openSubjectList();
                break;
            case 4:
                actions.openRanking();
                break;
            case 5:
                actions.openFeed();
                break;
            case 6:
                actions.openCategory(proxy.id, proxy.extra, proxy.title);
                break;
            case 7:
                actions.openAlbum(card);
                break;
            case 8:
                actions.openSpecial(card);
                break;
            case 9:
                actions.openTrackList(card);
                break;
            case 10:
                actions.openAlbumList(card);
                break;
            case 11:
                actions.openTopic(card);
                break;
            case 12:
                actions.openCategoryByType(proxy.categoryId);
                break;
            // Types 13, 16 and 22 skip FragmentActions and go straight onto Helper's stack; a null
            // fragment from the factory is dropped there, leaving the activity with no page.
            case 13:
                helper.startFragment(SearchFragment.newInstance(proxy.categoryId, proxy.title));
                break;
            case 16:
                helper.startFragment(FragmentFactory.getInstance().createFragmentByType(this, proxy.id, proxy.extra, proxy.title));
                break;
            case 17:
                actions.openRank(card);
                break;
            case 18:
                actions.openPlay(card);
                break;
            case 19:
                actions.openCollection(card);
                break;
            case 20:
                actions.openAnchorPage(card);
                break;
            case 21:
                actions.openPlayHistory(card);
                break;
            case 22:
                helper.startFragment(FragmentFactory.getInstance().createFragmentForPayment(this, proxy.id, "100009", proxy.id, null));
                break;
            // An unknown type shows nothing, and the activity closes at once.
            default:
                finish();
        }
    }

    @Override
    public JaltalorActivityHelper getJaltalorActivityHelper() {
        return helper;
    }

    @Override
    public void onPageFinish() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Helper's onBackPressed returns true on every path, so the activity's own back handling
        // is reached only if that changes.
        if (!helper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The stack of pages of this activity.
     */
    private class Helper implements JaltalorActivityHelper {
        /**
         * Pages started here, top last; each page pushed by startFragment matches one entry of the
         * fragment back stack, so the two are popped together.
         */
        private final Stack<Fragment> stack = new Stack<>();
        private final Map<String, Object> tempData = new HashMap<>();

        @Override
        public void startFragment(Fragment fragment) {
            // A null page is ignored: nothing is pushed and no transaction is made.
            if (fragment == null) return;
            // The page below is hidden, not replaced, as the channel's own page stack does (MusicBaseFragment):
            // its views and the child pages it holds (the search results) stay for back.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fragment_music_root, fragment)
                    .addToBackStack(null);
            // The current top is hidden before the push, so the new page is the only one shown; on
            // the first page there is nothing to hide.
            if (!stack.isEmpty()) transaction.hide(stack.peek());
            stack.push(fragment);
            // Lets a page start after the activity's state was saved, at the cost of losing this
            // transaction if the activity is then re-created.
            transaction.commitAllowingStateLoss();
        }

        @Override
        public boolean onBackPressed() {
            Fragment top = stack.isEmpty() ? null : stack.peek();
            // The top page gets back first, through either interface, and keeps it if it returns
            // true.
            if (top instanceof BackHandler && ((BackHandler) top).handleBack()) return true;
            if (top instanceof BackPressHandler && ((BackPressHandler) top).handleBackPressed()) return true;
            if (stack.size() <= 1) {
                finish(); // the last page goes with the jump page (not popped to an empty page), also for a page's own back (the search's 取消)
                return true;
            }
            // Example: with pages A and B, back removes B from the stack and pops its transaction;
            // popping reverses both the add and the hide, so A shows again.
            stack.pop();
            getSupportFragmentManager().popBackStack();
            return true;
        }

        @Override
        public boolean isChildPageFullScreen() {
            return false;
        }

        @Override
        public void setChildPageFullScreen(boolean childPageFullScreen) {
        }

        @Override
        public boolean showPageBackKey() {
            return true;
        }

        @Override
        public void setShowPageBackKey(boolean showPageBackKeyEnabled) {
        }

        @Override
        public void putTempData(String key, Object value) {
            tempData.put(key, value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getTempData(String key) {
            // The cast is unchecked: a value of another type fails with ClassCastException where
            // the caller uses it, and a missing key gives null.
            return (T) tempData.get(key);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T removeTempData(String key) {
            return (T) tempData.remove(key);
        }

        @Override
        public void addFragmentToStack(Fragment fragment) {
            // Only records the page; no transaction is made here, so putting it on screen is up to
            // the caller.
            stack.push(fragment);
        }

        @Override
        public void destroyAll() {
            stack.clear();
        }

        @Override
        public Fragment getFragment() {
            return stack.isEmpty() ? null : stack.peek();
        }

        @Override
        public void showLastFragment() {
        }
    }
}

/*
 * Keeps a Stack of fragments that mirrors what a MainFragment host shows, and sets the activity's
 * status bar colour whenever the top fragment changes. The host comes from the constructor or from
 * getFragment, and must be set before startFragment or onBackPressed run. addFragmentToStack seeds
 * the stack, because startFragment does nothing while the stack is empty. A HashMap serves the
 * temporary data methods.
 */
package com.jaltalor.platform.sdk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.ui.fragment.MainFragment;
import com.jaltalor.platform.util.BackPressInterceptor;
import com.jaltalor.platform.util.StatusBarHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public final class JaltalorActivityHelperImpl implements JaltalorActivityHelper {
    /**
     * Defaults to false, so the back key is hidden until set.
     */
    private boolean showPageBackKeyEnabled;
    private final FragmentActivity activity;
    private Map<String, Object> tempData;

    @Override
    public void startFragment(Fragment fragment) {
        // Nothing is started until addFragmentToStack has pushed a base fragment to start from.
        if (fragmentStack.isEmpty()) {
            return;
        }
        // The host transitions from the current top to the new fragment, and only then is it
        // pushed, so peek still returns the old top here.
        this.fragment.startFragment(fragmentStack.peek(), fragment);
        fragmentStack.add(fragment);
        onShowFragment(fragment);
    }

    @Override
    public void showLastFragment() {
        // Reads the entry just below the top, so the stack needs at least two entries; with one,
        // get(-1) throws.
        Fragment showFragment = fragmentStack.get(fragmentStack.size() - 2);
        if (showFragment.isHidden()) {
            this.fragment.getFragmentManager().beginTransaction().show(showFragment).commit();
        }
    }

    /**
     * Defaults to true.
     */
    private boolean childPageFullScreen = true;

    @Override
    public boolean isChildPageFullScreen() {
        return childPageFullScreen;
    }

    @Override
    public void setChildPageFullScreen(boolean childPageFullScreen) {
        this.childPageFullScreen = childPageFullScreen;
    }

    /**
     * Top entry is the fragment currently in front; it is kept in step with the host's back stack
     * in startFragment and onBackPressed.
     */
    private Stack<Fragment> fragmentStack = new Stack<>();

    @Override
    public boolean showPageBackKey() {
        return showPageBackKeyEnabled;
    }

    @Override
    public void setShowPageBackKey(boolean showPageBackKeyEnabled) {
        this.showPageBackKeyEnabled = showPageBackKeyEnabled;
    }

    private MainFragment fragment;

    @Override
    public Fragment getFragment() {
        // Each call builds a new MainFragment and replaces the field, including one passed to the
        // constructor.
        fragment = new MainFragment();
        return fragment;
    }

    /**
     * 栈中已有同类Fragment时替换它，否则入栈
     */
    @Override
    public void addFragmentToStack(Fragment fragment) {
        int size = fragmentStack.size();
        for (int i = 0; i < size; i++) {
            // Matches by class name, so a fragment keeps its slot: with [A, B], adding a new B
            // replaces index 1 and the size stays 2.
            if (fragmentStack.get(i).getClass().getName().equals(fragment.getClass().getName())) {
                fragmentStack.set(i, fragment);
                return;
            }
        }
        fragmentStack.add(fragment);
    }

    private void onShowFragment(Fragment fragment) {
        // Fragments that don't implement ApiChecker always get a dark status bar; those that do
        // choose through check().
        boolean isDark = !(fragment instanceof StatusBarHelper.ApiChecker) || ((StatusBarHelper.ApiChecker) fragment).check();
        StatusBarHelper.setStatusBarDark(activity, isDark);
    }

    public JaltalorActivityHelperImpl(FragmentActivity activity, JaltalorMusicFragment fragment) {
        this.activity = activity;

        tempData = new HashMap<>();
        // 提前初始化本地播放器
        LocalAudioPlayer.getInstance(activity);

        // With a null fragment the field stays null until getFragment is called.
        if (fragment != null) {
            this.fragment = fragment;
        }
    }

    @Override
    public void destroyAll() {

    }

    @Override
    public boolean onBackPressed() {
        // Dereferences the host before the empty check, so the host must already be set.
        int backStackCount = fragment.getFragmentManager().getBackStackEntryCount();

        if (fragmentStack.empty()) {
            return false;
        }
        // The top fragment gets the first chance to consume the press.
        if (fragmentStack.peek() instanceof BackPressInterceptor) {
            if (((BackPressInterceptor) fragmentStack.peek()).onBackPressed()) {
                return true;
            }
        }
        if (backStackCount > 0) {
            // The host's back stack and this stack are popped together so the top stays the
            // visible fragment, then the status bar follows the new top.
            fragment.getFragmentManager().popBackStack();
            fragmentStack.pop();

            onShowFragment(fragmentStack.peek());
            return true;
        }
        return false;
    }

    @Override
    public void putTempData(String key, Object value) {
        tempData.put(key, value);
    }

    @Override
    public <T> T getTempData(String key) {
        // Unchecked cast: a wrong T surfaces as ClassCastException where the caller uses the
        // value.
        return (T) tempData.get(key);
    }

    @Override
    public <T> T removeTempData(String key) {
        return (T) tempData.remove(key);
    }
}

/*
 * Turns the separate Android visibility signals (user-visible hint, show/hide, resume/pause) into
 * one visible/invisible state kept in visibleToUser, and calls onFirstVisible,
 * onVisibilityChanged, onVisible and onInvisible when that state flips. Every path goes through
 * dispatchVisible, which drops repeats of the current state and, for nested BaseListFragment
 * children that are added, not hidden and hinted visible, passes the state on. Nothing is
 * dispatched before onActivityCreated, and onDestroyView resets the first-load flag so a recreated
 * view loads its data again.
 */
package com.jaltalor.platform.ui.channel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.holder.ViewHolder;
import com.jaltalor.platform.ui.binding.BindingFragment;

import java.util.List;

public abstract class BaseListFragment<SV extends ViewHolder> extends BindingFragment<SV> {

    /**
     * 是否首次可见
     */
    private boolean firstLoad = true;
    /**
     * onActivityCreated之后才分发可见状态
     */
    private boolean activityCreated = false;
    /**
     * 当前已分发的可见状态
     */
    private boolean visibleToUser = false;
    private Handler uiHandler;

    /**
     * 在onActivityCreated之后，根据可见提示分发可见状态变化
     *
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before onActivityCreated the hint is only stored by super; onActivityCreated reads it
        // back through getUserVisibleHint and dispatches then.
        super.setUserVisibleHint(isVisibleToUser);
        if (activityCreated) {
            if (isVisibleToUser && !visibleToUser) {
                dispatchVisible(true);
            } else if (!isVisibleToUser && visibleToUser) {
                dispatchVisible(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        //跳过hidden为true的fragment
        if (!isHidden() && getUserVisibleHint()) {
            // This is the first point where dispatching is allowed, so the initial visible state
            // is sent here for a shown fragment whose hint is already true.
            dispatchVisible(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        //FragmentManager使用show/hide方法时会回调
        super.onHiddenChanged(hidden);
        // Show/hide from the FragmentManager maps straight onto the state; dispatchVisible ignores
        // it when the state is already the same.
        if (hidden) {
            dispatchVisible(false);
        } else {
            dispatchVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until the first visible dispatch has happened, the initial state comes from
        // onActivityCreated or a later hint change, so resuming does not dispatch.
        if (firstLoad) {
            return;
        }
        if (!isHidden() && !visibleToUser && getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing only reports invisible for a fragment that is currently visible and still hinted
        // visible.
        if (visibleToUser && getUserVisibleHint()) {
            dispatchVisible(false);
        }
    }

    //Guaranteed:同一状态只会被分发一次
    private void dispatchVisible(boolean visible) {
        // A child never turns visible while its BaseListFragment parent is in the invisible state;
        // it gets its turn when the parent later calls dispatchChildVisible(true).
        if (visible && isParentHidden()) {
            return;
        }
        if (visibleToUser == visible) {
            return;
        }
        // The new state is recorded before the isAdded check, so repeats of it are dropped even
        // when no callback ran.
        visibleToUser = visible;
        if (visible) {
            if (!isAdded()) {
                return;
            }
            // On the first visible dispatch onFirstVisible runs, then onVisibilityChanged(true);
            // every later show passes false.
            if (firstLoad) {
                onFirstVisible();
                onVisibilityChanged(true);
                firstLoad = false;
            } else {
                onVisibilityChanged(false);
            }
            onVisible();
            // Children are told on a later main-looper message, after this fragment's own
            // onVisible has finished.
            postDispatchVisible();
        } else {
            // On hide, children go invisible before this fragment's own onInvisible runs.
            dispatchChildVisible(false);
            onInvisible();
        }
    }

    private void postDispatchVisible() {
        getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatchChildVisible(true);
            }
        });
    }

    /**
     * Created on first use and reused, bound to the main looper so posts run on the UI thread.
     */
    private Handler getUiHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    private boolean isParentHidden() {
        Fragment parentFragment = getParentFragment();
        // Only a BaseListFragment parent can block; any other parent type, or none, counts as not
        // hidden.
        return parentFragment instanceof BaseListFragment && !((BaseListFragment) parentFragment).isVisibleState();
    }

    private boolean isVisibleState() {
        return visibleToUser;
    }

    //把可见状态分发给已添加、未隐藏且对用户可见的子Fragment
    private void dispatchChildVisible(boolean visible) {
        if (!isAdded()) {
            return;
        }
        final List<Fragment> childFragments = getChildFragmentManager().getFragments();
        // getFragments may return null, which is treated like an empty list.
        if (childFragments == null || childFragments.isEmpty()) {
            return;
        }
        for (Fragment f : childFragments) {
            if (f instanceof BaseListFragment) {
                BaseListFragment lazyFragment = (BaseListFragment) f;
                if (lazyFragment.isAdded() && !lazyFragment.isHidden() && lazyFragment.getUserVisibleHint()) {
                    lazyFragment.dispatchVisible(visible);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags means a view recreated later dispatches nothing before its own
        // onActivityCreated and runs onFirstVisible again.
        activityCreated = false;
        firstLoad = true;
    }

    /**
     * Default first-visible action; subclasses override it to change what loads on first show.
     */
    public void onFirstVisible() {
        loadChannelData();
    }

    public void onVisibilityChanged(boolean isFirstVisible) {
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }
}

/*
 * Shows a channel list page: on activity creation it builds a ChannelListPresenter, displays any
 * cached channels at once, then asks the presenter for a fresh list. The presenter answers through
 * the ChannelListView callbacks; on success the child fragment in layout_fragment_music_root is
 * replaced by one built from the channels, made by the ExtraFlavorRouter router when one is set
 * and by MusicChannelFragment otherwise. hasCacheView records that cached content was shown, so
 * later load errors that are not token errors leave it on screen. A page timer keyed "1" runs
 * between onStart and onStop.
 */
package com.jaltalor.platform.ui.channel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.holder.SkinFrameHolder;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.helper.PageStatistics;
import com.jaltalor.platform.dynamicpage.ChannelListPresenter;
import com.jaltalor.platform.provider.ExtraFlavorRouter;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.util.DebouncedClickListener;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜马拉雅听精选界面，显示推荐的频道列表。
 */

public class MusicBaseFragment extends BindingFragment<SkinFrameHolder> implements ChannelListPresenter.ChannelListView {

    private ChannelListPresenter viewModel;
    /**
     * Set once cached channels have been shown and never cleared in this class.
     */
    private boolean hasCacheView = false;
    private JaltalorMusicFragment.PageConfig pageConfig = null;

    /**
     * 获取布局资源ID。
     */
    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_music;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.rootLayout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before loadCache, which reads the cache through it.
        viewModel = new ChannelListPresenter(this, getContext(), this);
        // Cached channels are put on screen before the network request, so the page has content
        // while loading.
        loadCache();
        setLoadingLayoutRetryListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(View view) {
                // A retry reloads through loadChannelListFor(null, true) rather than
                // loadChannelList.
                showLoading();
                viewModel.loadChannelListFor(null, true);
            }
        });
        viewModel.loadChannelList();
    }

    @Override
    public void onStart() {
        super.onStart();
        PageStatistics.getPageTimer("1").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistics.getPageTimer("1").stop();
    }

    /**
     * 替换当前的Fragment显示
     */
    private void replaceMusicFragment(ArrayList<Channel> channelList){
        LogUtil2.error("JaltalorMusicFragment", "replaceMusicFragment()");
        final Fragment musicFragment = getChildrenFragment(channelList);
        // The new fragment is only registered with the activity's stack when the host is an
        // JaltalorActivity.
        if (getActivity() instanceof JaltalorActivity){
            ((JaltalorActivity) getActivity()).getJaltalorActivityHelper().addFragmentToStack(musicFragment);
        }
        // commitAllowingStateLoss lets the replacement go through even when a presenter callback
        // arrives after the state was saved; that transaction is then not restored.
        getChildFragmentManager().beginTransaction()//
                .replace(R.id.layout_fragment_music_root, musicFragment)//
                .commitAllowingStateLoss();
    }

    /**
     * 根据频道列表,获取频道列表子Fragment
     * @param channelList
     * @return
     */
    protected Fragment getChildrenFragment(ArrayList<Channel> channelList) {
        Fragment musicFragment;
        // The page config is resolved once and reused for every child built later.
        JaltalorMusicFragment.PageConfig pageConfig = getPageConfig();
        if (ExtraFlavorRouter.RouterHolder.router != null) {
            musicFragment = ExtraFlavorRouter.RouterHolder.router.createFragment(channelList, pageConfig);
        } else {
            musicFragment = MusicChannelFragment.newInstance(channelList, pageConfig);
        }
        return musicFragment;
    }

    /**
     * Resolves the config from the "pageConfig" argument, falling back to a default that shows the
     * back button and status bar; the result is cached in the field, so later argument changes are
     * not seen.
     */
    private JaltalorMusicFragment.PageConfig getPageConfig() {
        if (pageConfig != null)
            return pageConfig;
        if (getArguments() != null) {
            pageConfig = (JaltalorMusicFragment.PageConfig)getArguments().getSerializable("pageConfig");
        }
        if (pageConfig == null)
            pageConfig = new JaltalorMusicFragment.PageConfig().setShowBackBtn(true).setShowStateBar(true);
        return pageConfig;
    }

    public void startFragment(Fragment from, Fragment to){
        int enter = R.anim.jaltalor_slide_in_from_right;
        int exit = R.anim.jaltalor_slide_out_to_right;
        // Uses this fragment's own FragmentManager, not the child manager used by
        // replaceMusicFragment.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Adds the new fragment over the music root with its enter animations, and names the
        // back-stack entry "jaltalorMusic" so Back pops it; the pop-enter animation is 0, meaning
        // none.
        transaction.setCustomAnimations(enter, R.anim.jaltalor_open_fragment_cache, 0, exit)
                .add(R.id.layout_fragment_music_root, to)//
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack("jaltalorMusic");
        // The old fragment is hidden, not removed, so popping the back stack shows it again with
        // its state kept.
        transaction.hide(from);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showErrorView(String msg, boolean isTokenError) {
        // Example: cache shown and a network error that is not a token error, so the cached list
        // stays and no error shows; a token error always shows the error, cache or not.
        if (!hasCacheView || isTokenError) {
            showError(msg);
        }
    }

    @Override
    public void showSuccessView(ArrayList<Channel> channels) {
        // Also reached from loadCache, so cached and fresh lists both go through the same
        // replacement.
        showContentView();
        replaceMusicFragment(channels);
    }

    @Override
    public void showEqualCacheView(ArrayList<Channel> channels) {
        // When the fresh list equals the cache and content is not yet shown, the cache is re-read
        // and displayed; when content is already showing nothing changes.
        if (!getLoadingLayout().isShowingContent()) {
            loadCache();
        }
    }

    /**
     * 加载显示渠道缓存
     */
    public void loadCache() {
        CacheChannels cacheChannels = viewModel.getCachedChannels(); //获取缓存数据
        // With no cache nothing is displayed and hasCacheView stays false, so any later load error
        // is shown.
        if (cacheChannels != null) {
            hasCacheView = true;
            ArrayList<Channel> channelArrayList = new ArrayList<>();
            List arrayList = GsonHelper.fromJsonArray(cacheChannels.channelList, Channel.class);
            // A null parse result leaves the list empty, and an empty list is still passed on, so
            // a child page is built with no channels.
            if (arrayList != null)
                channelArrayList.addAll(arrayList);
            LogUtil2.error("JaltalorMusicFragment cache load success.");
            showSuccessView(channelArrayList);
        }
    }
}

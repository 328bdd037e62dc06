/*
 * Builds the tabbed channel page that MusicBaseFragment places in its root. onCreateView reads
 * pageConfig, styles the status bar from skin color 2001, inflates a header whose layout depends
 * on whether that color is light, and registers a player listener that onDestroyView removes.
 * onActivityCreated wires the header clicks, builds one ChannelFragment2 tab per channel in the
 * "channelData" argument, and subscribes to bus events that reload the header avatar. The selected
 * tab is the first channel marked isMain, else the first channel; its fragment is kept in
 * currentFragment and handles the search and user-logo clicks.
 */
package com.jaltalor.platform.ui.channel;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.CropCircleTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.holder.MainTitleHolder;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.subscribe.TokenManager;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.ui.binding.BindingFragment;
import com.jaltalor.platform.ui.adapter2.TabPagerAdapter;
import com.jaltalor.platform.ui.skin.SkinManager;
import com.jaltalor.platform.ui.widget.tab.TabLayout;
import com.jaltalor.platform.user.BabyInfo2;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.user.UserInfo2;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.StatusBarHelper;
import com.jaltalor.platform.util.TemporaryProperty;
import com.jaltalor.platform.player.ui.PlaybackListenerAdapter;
import com.jaltalor.rxcore.functions.Action1;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜马拉雅听精选界面的样式。
 */

public class MusicChannelFragment extends BindingFragment<MainTitleHolder> {
    /**
     * ChannelList
     */
    private ArrayList<Channel> channels;
    /**
     * 当前所在页面
     */
    private int currentIndex;
    /**
     * 可滚动TabLayout
     */
    private View tabHead;
    /**
     * Created in setupHeader during onCreateView; the click wiring, player callbacks and avatar
     * loading all assume it exists.
     */
    private HeaderViews headerViews;

    protected TabPagerAdapter pagerAdapter;
    /**
     * 当前选中页对应的Fragment
     */
    protected ChannelFragment2 currentFragment;
    /**
     * Null when no "pageConfig" argument was given; every config-gated header item is then hidden.
     */
    private JaltalorMusicFragment.PageConfig pageConfig;

    /**
     * Both values go in as serializable arguments; buildChannelTabs reads "channelData" back
     * later.
     */
    public static MusicChannelFragment newInstance(ArrayList<Channel> channelData, JaltalorMusicFragment.PageConfig pageConfig) {
        MusicChannelFragment fragment = new MusicChannelFragment();
        Bundle args = new Bundle();
        args.putSerializable("channelData", channelData);
        args.putSerializable("pageConfig", pageConfig);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_content_music;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The status bar and header below are set up on bindingView, which is used right after
        // super returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            pageConfig = (JaltalorMusicFragment.PageConfig) getArguments().getSerializable("pageConfig");
        }
        // Light is only chosen when a config exists. Example: skin color RGB (200,200,200) is
        // light, so the gray header layout and contrast mode are used; (200,100,200) is not.
        boolean isLightColor = pageConfig != null && isLightColor(SkinManager.getColor(2001));
        ((MainTitleHolder) bindingView).statusBar.setStatus(StatusBarHelper.isSupported());
        ((MainTitleHolder) bindingView).statusBar.setContrastMode(isLightColor);
        ((MainTitleHolder) bindingView).statusBar.setStatusBarColor(SkinManager.getColor(2001));
        ((MainTitleHolder) bindingView).statusBar.setEnableShow(pageConfig != null && pageConfig.isShowStateBar());
        setupHeader(isLightColor);
        // The listener is registered here and removed in onDestroyView; if a track is already
        // playing, onTrackStart is called at once so the header does not wait for the next player
        // event.
        LocalAudioPlayer.getInstance(getContext()).addListener(playerListener);
        if (LocalAudioPlayer.getInstance(getContext()).isPlaying()) {
            playerListener.onTrackStart();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The back key is only shown when the host is an JaltalorActivity that asks for it.
        if (getActivity() instanceof JaltalorActivity && ((JaltalorActivity) getActivity()).getJaltalorActivityHelper().showPageBackKey()) {
            headerViews.backButton.setVisibility(View.VISIBLE);
            headerViews.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        // Must run before the search and user-logo clicks can act, because it sets currentFragment
        // and calls updateHeader.
        setupViewPager();
        headerViews.playEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.startMusicPlayer(getActivity(), true);
            }
        });
        headerViews.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragment != null) {
                    // Search is handled by the current tab's showChannelInfo.
                    currentFragment.showChannelInfo(new CardInfo(2561, null, null));
                }
            }
        });
        headerViews.userLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User-logo clicks need a login: success opens through the current tab, failure
                // starts the login screen.
                TokenManager.checkLogin(new TokenManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String token) {
                        if (currentFragment != null) {
                            currentFragment.showChannelInfo(new CardInfo(3073, null, null));
                        }
                    }

                    @Override
                    public void onLoginFailure() {
                        NavigationHelper.create(getActivity()).startLogin();
                    }
                });
            }
        });
        headerViews.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Subscriptions go through addSubscription from the base fragment.
        subscribeRxBus();
        // The avatar is loaded once now; bus events reload it later.
        loadHeadImage();
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Returns null, so this fragment has no loading layout of its own.
        return null;
    }

    @Override
    public void onDestroyView() {
        // Removed before super so the listener does not act on a header whose view is being torn
        // down.
        LocalAudioPlayer.getInstance(getContext()).removeListener(playerListener);
        super.onDestroyView();
    }

    protected void setupViewPager() {
        // Tabs are child fragments of this one, held by the child fragment manager.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        List<ChannelTab> channelTabs = buildChannelTabs();
        if (channelTabs != null)
            for (ChannelTab channelTab : channelTabs) {
                pagerAdapter.addTab(channelTab.fragment, channelTab.title);
            }
        ((MainTitleHolder) bindingView).viewPager.setAdapter(pagerAdapter);
        // Only with two or more tabs is the selected index applied, two pages kept offscreen on
        // each side, the tab strip added and swiping turned on; one tab is shown alone with no
        // strip.
        if (pagerAdapter.getCount() > 1) {
            ((MainTitleHolder) bindingView).viewPager.setCurrentItem(currentIndex);
            ((MainTitleHolder) bindingView).viewPager.setOffscreenPageLimit(2);
            addTabHead();
            ((MainTitleHolder) bindingView).viewPager.setScrollEnable(true);
        }
    }

    protected List<ChannelTab> buildChannelTabs() {
        // Relies on the arguments set by newInstance.
        channels = (ArrayList<Channel>) getArguments().getSerializable("channelData");
        if (DensityUtils.isEmpty(channels)) {
            // An empty list gives no tabs, so the pager gets an empty adapter, currentFragment
            // stays null and updateHeader is not called.
            return null;
        }
        List<ChannelTab> channelTabs = new ArrayList<>();
        // Example: channels [A, B(main), C] give currentIndex 1, so B's fragment is built as the
        // current page and kept in currentFragment.
        currentIndex = findSelectedIndex(channels);
        Channel headChannel = channels.get(currentIndex);
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            boolean isCurrentPage = (i == currentIndex);
            ChannelFragment2 channelFragment = ChannelFragment2.newInstance(channel, pageConfig, isCurrentPage, false, i);
            channelTabs.add(new ChannelTab(channelFragment, channel.getName()));
            if (isCurrentPage) {
                currentFragment = channelFragment;
            }
        }
        // The selected channel's show models decide the header: option 1 enables the user logo and
        // attaches the scroll listener, option 2 shows search in place of the title.
        TemporaryProperty.ModelSet headModeSet = new TemporaryProperty.ModelSet(headChannel.getShowModelList());
        if (currentFragment != null && headModeSet.hasOption1()) {
            currentFragment.setScrollListener(new ChannelFragment.ListEdgeListener() {
                @Override
                public void onScrollEdge(boolean edge) {
                    // The user logo is hidden while the list is at its edge and shown once it
                    // scrolls away; updateHeader starts it hidden.
                    headerViews.userLogo.setVisibility(edge ? View.GONE : View.VISIBLE);
                }
            });
        }
        updateHeader(headModeSet, headChannel);
        return channelTabs;
    }

    /**
     * The first isMain channel wins; with none marked, index 0 is used.
     */
    private int findSelectedIndex(ArrayList<Channel> channels) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isMain())
                return i;
        }
        return 0;
    }

    /**
     * Built when the fragment is constructed; its callbacks start or stop the play-entrance
     * animation only when that view is visible and its drawable is an AnimationDrawable.
     */
    private PlaybackListenerAdapter playerListener = new PlaybackListenerAdapter(new PlaybackListenerAdapter.Callback2() {
        @Override
        public void onChanged() {
            if (headerViews.playEntrance.getVisibility() == View.VISIBLE) {
                Drawable playDrawable = headerViews.playEntrance.getDrawable();
                if (playDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) playDrawable).start();
                }
            }
        }

        @Override
        public void onStopped() {
            if (headerViews.playEntrance.getVisibility() == View.VISIBLE) {
                Drawable playDrawable = headerViews.playEntrance.getDrawable();
                if (playDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) playDrawable).stop();
                }
            }
        }
    });

    private void addTabHead() {
        // Removes any earlier strip so repeated calls leave exactly one in the title area.
        if (tabHead != null) {
            ((MainTitleHolder) bindingView).titleContent.removeView(tabHead);
        }
        // Inflated without a parent, so layout params are supplied explicitly when it is added.
        tabHead = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_main_page_head_tab, null);
        TabLayout tabLayout = (TabLayout) tabHead.findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(((MainTitleHolder) bindingView).viewPager);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((MainTitleHolder) bindingView).titleContent.addView(tabHead, params);
    }

    /**
     * Pairs a tab's fragment with its title for the pager adapter.
     */
    public class ChannelTab {
        public Fragment fragment;
        public String title;

        public ChannelTab(Fragment fragment, String title) {
            this.fragment = fragment;
            this.title = title;
        }
    }

    /**
     * 订阅登录状态与宝宝信息变化
     */
    private void subscribeRxBus() {
        addSubscription(SdkEventBus.getInstance().observe(1, RxEvent.class)
                .subscribe(new Action1<RxEvent>() {
                    @Override
                    public void call(RxEvent rxMessage) {
                        //登录状态发生变化
                        LogUtil2.error("ChannelMusic initRxBus() LOGIN_STATE_CHANGE rxMessage = ", rxMessage.getCode());
                        // Only codes 1 and 4 reload the avatar; any other code on this bus is
                        // ignored.
                        switch (rxMessage.getCode()) {
                            case 1:
                            case 4:
                                loadHeadImage();
                                break;
                        }
                    }
                }));
        addSubscription(SdkEventBus.getInstance().observe(4, RxEvent.class)
                .subscribe(new Action1<RxEvent>() {
                    @Override
                    public void call(RxEvent rxMessage) {
                        // Every event on bus 4 reloads the avatar, whatever its code.
                        LogUtil2.error("ChannelMusic initRxBus() BABY_PROFILE_CHANGE rxMessage = ", rxMessage.getCode());
                        //宝宝信息变化
                        loadHeadImage();
                    }
                }));
    }

    /**
     * 加载头像图片。
     */
    private void loadHeadImage() {
        // isSpecialIndustry picks the baby image over the user avatar; both are circle-cropped
        // with the same placeholder and error image.
        if (TemporaryProperty.getInstance(getContext()).isSpecialIndustry()) {
            //显示宝宝头像
            BabyInfo2 babyInfo = UserCache.getInstance().getBabyInfo();
            if (babyInfo != null) {
                ImageLoader.with(getContext()).load(babyInfo.getBabyImgUrl())
                        .bitmapTransform(new CropCircleTransformation())
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(headerViews.userLogo);
                return;
            }
        } else {
            //显示用户头像
            UserInfo2 profile = UserCache.getInstance().getProfile();
            if (profile != null) {
                ImageLoader.with(getContext()).load(profile.getAvatarUrl())
                        .bitmapTransform(new CropCircleTransformation())
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(headerViews.userLogo);
                return;
            }
        }
        // Reached only when the chosen info object is null.
        headerViews.userLogo.setImageResource(R.mipmap.jaltalor_logo_content_music_head_disable);
    }

    /**
     * Holds the inflated header and its child views, looked up once by id.
     */
    private class HeaderViews {
        final View rootView;
        ImageView backButton;
        View paddingPlaceholder;
        ImageView userLogo;
        TextView searchView;
        TextView titleView;
        ImageView playEntrance;
        View rightPlaceholder;

        public HeaderViews(boolean isLightColor) {
            // The gray layout is used on light backgrounds, the white one otherwise.
            if (isLightColor) {
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_title_content_music_gray, null);
            } else {
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.jaltalor_title_content_music_white, null);
            }
            backButton = (ImageView) rootView.findViewById(R.id.iv_main_back);
            paddingPlaceholder = rootView.findViewById(R.id.view_padding_placeholder);
            userLogo = (ImageView) rootView.findViewById(R.id.iv_main_user_logo);
            searchView = (TextView) rootView.findViewById(R.id.tv_search);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            playEntrance = (ImageView) rootView.findViewById(R.id.iv_play_entrance);
            rightPlaceholder = rootView.findViewById(R.id.view_padding_placeholder_right);

            int searchColor = SkinManager.getColor(4001);
            // A skin color of 0 counts as unset; otherwise the text and the left compound
            // drawable, which the layout must supply, take that color.
            if (searchColor != 0) {
                searchView.setTextColor(searchColor);
                Drawable searchBg = searchView.getCompoundDrawables()[0];
                searchBg.setColorFilter(searchColor, PorterDuff.Mode.SRC_ATOP);
                searchView.setCompoundDrawables(searchBg, null, null, null);
            }
            int searchBgColor = SkinManager.getColor(4002);
            if (searchBgColor != 0) {
                GradientDrawable bgDrawable = new GradientDrawable();
                // A 300dp radius rounds the ends fully at any usual height, giving a pill shape.
                bgDrawable.setCornerRadius(DensityUtils.dp2px(300.0F));
                bgDrawable.setColor(searchBgColor);
                // setBackground only exists from API 16, so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT < 16) {
                    searchView.setBackgroundDrawable(bgDrawable);
                } else {
                    searchView.setBackground(bgDrawable);
                }
            }
        }

        public View getRootView() {
            return rootView;
        }
    }

    public void setupHeader(boolean isLightColor) {
        headerViews = new HeaderViews(isLightColor);
        ((MainTitleHolder) bindingView).titleContent.addView(headerViews.getRootView());

        // Exactly one of each pair is visible: the back button or the left placeholder, and the
        // play entrance or the right placeholder.
        boolean showBackLeft = pageConfig != null && pageConfig.isShowBackBtn();
        headerViews.backButton.setVisibility(showBackLeft ? View.VISIBLE : View.GONE);
        headerViews.paddingPlaceholder.setVisibility(showBackLeft ? View.GONE : View.VISIBLE);

        boolean showPlayRight = pageConfig != null && pageConfig.isShowPlayEntrance();
        headerViews.playEntrance.setVisibility(showPlayRight ? View.VISIBLE : View.GONE);
        headerViews.rightPlaceholder.setVisibility(showPlayRight ? View.GONE : View.VISIBLE);
    }

    public void updateHeader(TemporaryProperty.ModelSet modelSet, Channel channel) {
        if (headerViews == null) {
            return;
        }
        // The title text is fixed; only its visibility depends on the channel.
        headerViews.titleView.setText("喜马拉雅专区");
        // The user logo is enabled by option 1 but starts hidden; only the scroll listener shows
        // it.
        headerViews.userLogo.setEnabled(modelSet.hasOption1());
        headerViews.userLogo.setVisibility(View.GONE);
        if (modelSet.hasOption2()) {
            headerViews.searchView.setVisibility(View.VISIBLE);
            headerViews.titleView.setVisibility(View.GONE);
        } else {
            headerViews.searchView.setVisibility(View.GONE);
            headerViews.titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据颜色值的RGB判断是否是亮色(三个值都>=128)
     */
    public boolean isLightColor(int color) {
        // Example: 0xFF80C0FF has RGB 128,192,255, all at least 128, so it is light; 0xFF7FFFFF
        // has red 127, so it is not.
        return (Color.red(color) >= 128 && Color.green(color) >= 128 && Color.blue(color) >= 128);
    }
}

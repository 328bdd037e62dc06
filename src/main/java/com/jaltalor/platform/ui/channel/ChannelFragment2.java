/*
 * Routes taps on channel cards to detail pages, players, login and baby-profile flows, on top of
 * the ChannelFragment base class. showChannelInfo first records the click, then switches on the
 * card type and either builds a page through FragmentFactory, calls a ChannelActions method, or
 * starts an activity itself. The ChannelActions implementation is picked once in
 * onActivityCreated: FragmentActions pushes fragments through a shared NavigationHelper, and
 * JumpProxyActions wraps the target in a JumpProxy for JumpProxyActivity. Baby-profile activity
 * results and two event-bus streams lead to refreshBabyHeadView, which rebinds the header and
 * reloads data. Most card types use navigator or actions, so both must be set before card clicks
 * are handled.
 */
package com.jaltalor.platform.ui.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.click.ClickInfo;
import com.jaltalor.platform.ui.item.CardInfo;
import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.holder.DynPageRecyclerHolder;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.dynamicpage.AudioPresenter;
import com.jaltalor.platform.dynamicpage.AudioView;
import com.jaltalor.platform.subscribe.BabyProfileCallback;
import com.jaltalor.platform.subscribe.BabyProfilePresenter;
import com.jaltalor.platform.subscribe.TokenManager;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.album.AlbumDetailDispatcher;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.ui.activity.BabyGuideProfileActivity;
import com.jaltalor.platform.ui.activity.BabyProfileActivity;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.UserProfileActivity;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.ui.channel.album.InfoListFragment;
import com.jaltalor.platform.ui.channel.album.RankFragment;
import com.jaltalor.platform.ui.album.SubscribedAlbumListFragment;
import com.jaltalor.platform.ui.album.view.AlbumCategoryFragment;
import com.jaltalor.platform.ui.album.view.AlbumListFragment;
import com.jaltalor.platform.ui.album2.AlbumClassifyFragment;
import com.jaltalor.platform.ui.album2.AllSubjectCategoryFragment;
import com.jaltalor.platform.ui.album2.RecentPlayFragment;
import com.jaltalor.platform.ui.channel.album2.SpecialFragment;
import com.jaltalor.platform.ui.album2.SubjectLoadingFragment;
import com.jaltalor.platform.ui.channel.album2.TrackListFragment;
import com.jaltalor.platform.ui.channel.anchor.AnchorPageFragment;
import com.jaltalor.platform.ui.search.SearchFragment;
import com.jaltalor.platform.ui.widget.dialog.BabyWelcomeDialog;
import com.jaltalor.platform.user.BabyInfo2;
import com.jaltalor.platform.user.UserCache;
import com.jaltalor.platform.util.CollectionManager;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.NavigationHelper;
import com.jaltalor.platform.util.TemporaryProperty;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.i.fragment.FragmentFactory;
import com.jaltalor.platform.i.info.KeyProvider;
import com.jaltalor.platform.i.info.SecretProvider;
import com.jaltalor.platform.i.info.VersionProvider;
import com.jaltalor.rxcore.functions.Action1;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 处理跳转
 */
public class ChannelFragment2 extends ChannelFragment {

    /**
     * Chosen once in onActivityCreated. FragmentActions when the host is an JaltalorActivity whose
     * child pages are not full screen, JumpProxyActions otherwise. It is null before
     * onActivityCreated runs.
     */
    private ChannelActions actions;
    /**
     * Built from the host activity in onActivityCreated and handed to FragmentActions.
     * showChannelInfo also uses it directly, to get the activity for FragmentFactory calls and to
     * start login when a login check fails. It is null until onActivityCreated runs.
     */
    private NavigationHelper navigator;

    /**
     * The action set depends on the host activity, so it can only be chosen once the activity
     * exists. initRxBus runs after actions and navigator are assigned, so event handlers that
     * lead to navigation find both set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        navigator = NavigationHelper.create(getActivity());
        // Inside an JaltalorActivity with embedded child pages, targets open as fragments through the
        // navigator. Any other host, or full-screen child pages, gets a separate JumpProxyActivity
        // for each target.
        if (getActivity() instanceof JaltalorActivity && !((JaltalorActivity) getActivity()).getJaltalorActivityHelper().isChildPageFullScreen()) {
            actions = new FragmentActions(navigator);
        } else {
            actions = new JumpProxyActions(getActivity());
        }
        initRxBus();
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // The cast requires the base class's bindingView to be a DynPageRecyclerHolder; any other
        // binding type throws ClassCastException. The loading, error and content states then wrap
        // its recyclerView.
        return LoadingLayout.wrap(((DynPageRecyclerHolder) bindingView).recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void loadRecommendData() {
        // Without an access token no recommend request is made. Instead, items whose source is
        // 536870912 are dropped from the list, and the adapter is redrawn only when at least one
        // was removed. With a token the base class loads the data as usual.
        if (UserCache.getInstance().getAccessToken() == null) {
            boolean removed = removeItemsBySource(536870912);
            if (removed) {
                adapter.notifyDataSetChanged();
            }
        } else {
            super.loadRecommendData();
        }
    }

    @Override
    public void showChannelInfo(CardInfo channelInfo) {
        // For most types the card title is passed on as the target id and the subtitle as its
        // title or schedule, so both are read once here.
        String playalbeId = channelInfo.getTitle();
        String schedule = channelInfo.getSubtitle();
        // Runs before the switch, so every tap is collected or logged, including taps on types
        // that the switch only logs in its default branch.
        collectClickEvent(channelInfo, channel.getId());
        switch (channelInfo.getType()) {
            case 1:
                playChannel(channelInfo.getTitle());
                break;
            case 4:
                // Type 4 calls FragmentFactory only when data mode is on and the extra is a
                // VersionProvider whose version code is 0. Any other case, including an extra of
                // another class, falls to openTopic. For example, data mode on with version code 2
                // gives openTopic.
                if (loadMoreItems() && channelInfo.getExtra() instanceof VersionProvider && ((VersionProvider) channelInfo.getExtra()).getVersionCode() == 0) {
                    FragmentFactory.getInstance().createFragmentForFlag(navigator.getActivity(), playalbeId, schedule, false);
                } else {
                    actions.openTopic(channelInfo);
                }
                break;
            case 12:
                actions.openRank(channelInfo);
                break;
            case 14:
                actions.openAlbumList(channelInfo);
                break;
            case 18:
                // Only the tag allSubjectCategory opens a page; see loadSubjectCategory.
                loadSubjectCategory(channelInfo.getTitle());
                break;
            case 23:
                // In data mode the factory gets a null extra, while openPlay passes the
                // KeyProvider key of the card extra when there is one.
                if (loadMoreItems()) {
                    FragmentFactory.getInstance().createFragmentByCategory(navigator.getActivity(), playalbeId, null, schedule);
                } else {
                    actions.openPlay(channelInfo);
                }
                break;
            case 26:
                actions.openCollection(channelInfo);
                break;
            case 27:
                // The SecretProvider extra is replaced in the card itself by its secret before
                // dispatch, so later readers of this CardInfo see the secret rather than the
                // provider.
                if (channelInfo.getExtra() instanceof SecretProvider) {
                    channelInfo.setExtra(((SecretProvider) channelInfo.getExtra()).getSecret());
                }
                actions.openAnchorPage(channelInfo);
                break;
            case 28:
                // Same in-place extra swap as type 27, done before the data-mode check, so both
                // branches see the swapped card.
                if (channelInfo.getExtra() instanceof SecretProvider) {
                    channelInfo.setExtra(((SecretProvider) channelInfo.getExtra()).getSecret());
                }
                if (loadMoreItems()) {
                    FragmentFactory.getInstance().createFragmentForId(getActivity(), channelInfo.getTitle(), channelInfo.getSubtitle());
                } else {
                    actions.openPlayHistory(channelInfo);
                }
                break;
            case 257:
                if (loadMoreItems()) {
                    FragmentFactory.getInstance().createFragment(navigator.getActivity(), playalbeId, null);
                } else {
                    actions.openItem(channelInfo);
                }
                break;
            case 2561:
                // The card content is ignored here; the category comes from the hot-word category
                // id stored in TemporaryProperty.
                actions.openPageByType(TemporaryProperty.getInstance(getContext()).getHotWordCategoryId());
                break;
            case 2562:
                actions.openList(channelInfo);
                break;
            case 2817:
                // The title is used as the page URL; a null or empty title opens nothing.
                if (!TextUtils.isEmpty(playalbeId)) {
                    WebViewActivity.start(getActivity(), playalbeId, "");
                }
                break;
            case 3073:
                // For a special industry the baby profile page opens through resetState. It runs
                // at once when ensureBabyProfile returns true because a baby already exists, or
                // later from its Runnable once a default profile has been created. When not logged
                // in, or while a creation is pending, nothing opens. Other industries try the
                // pageConfig head-click listener and fall back to UserProfileActivity.
                if (TemporaryProperty.getInstance(getContext()).isSpecialIndustry()) {
                    if (ensureBabyProfile(new Runnable() {
                        @Override
                        public void run() {
                            resetState();
                        }
                    })) {
                        resetState();
                    }
                } else {
                    if (!bindListeners()) {
                        startActivity(new Intent(getActivity(), UserProfileActivity.class));
                    }
                }
                break;
            case 3074:
                // Types 3074, 3075, 3076 and 3329 all use the same pattern: TokenManager checks
                // the login, the target opens in onLoginSuccess, and onLoginFailure starts login
                // through the navigator instead.
                TokenManager.checkLogin(new TokenManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String accessToken) {
                        actions.openSubjectList();
                    }

                    @Override
                    public void onLoginFailure() {
                        navigator.startLogin();
                    }
                });
                break;
            case 3075:
                TokenManager.checkLogin(new TokenManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String accessToken) {
                        actions.openRanking();
                    }

                    @Override
                    public void onLoginFailure() {
                        navigator.startLogin();
                    }
                });
                break;
            case 3076:
                TokenManager.checkLogin(new TokenManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String accessToken) {
                        actions.openFeed();
                    }

                    @Override
                    public void onLoginFailure() {
                        navigator.startLogin();
                    }
                });
                break;
            case 3329:
                TokenManager.checkLogin(new TokenManager.LoginCallback() {
                    @Override
                    public void onLoginSuccess(String accessToken) {
                        openBabyGuide();
                    }

                    @Override
                    public void onLoginFailure() {
                        navigator.startLogin();
                    }
                });
                break;
            case 3585:
                // Type 3585 calls the same FragmentFactory method as type 4 but with no
                // VersionProvider condition; outside data mode it goes to openAlbum.
                if (loadMoreItems()) {
                    FragmentFactory.getInstance().createFragmentForFlag(navigator.getActivity(), playalbeId, schedule, false);
                } else {
                    actions.openAlbum(channelInfo);
                }
                break;
            case 3586:
                actions.openSpecial(channelInfo);
                break;
            case 3587:
                actions.openTrackList(channelInfo);
                break;
            case 3588: {
                // 标题格式为 "tag___resUrl"
                if (playalbeId != null) {
                    // Only a split into exactly two parts is used. For example, "kids___res/1"
                    // opens tag kids with resUrl res/1. "a___b___c" yields three parts and
                    // "kids___" yields one, because split drops trailing empty strings, so both do
                    // nothing.
                    String[] parts = playalbeId.split("___");
                    if (parts.length == 2) {
                        actions.openCategory(parts[0], parts[1], schedule);
                    }
                }
                break;
            }
            default:
                // Unknown types are only logged; the click was still collected above.
                LogUtil2.debug("MainActivity", "onItemClick() Default " + channelInfo.getType());
                break;
        }
    }

    private boolean loadMoreItems() {
        // Reflects AlbumDetailDispatcher's data mode. When it is true, types 4, 23, 28, 257 and
        // 3585 call FragmentFactory directly instead of their ChannelActions method.
        return AlbumDetailDispatcher.isDataMode();
    }

    /**
     * 打开宝宝资料页面
     */
    public void resetState() {
        // A head-click listener from pageConfig takes priority. BabyProfileActivity opens with
        // request code 1001, which onActivityResult checks, only when no listener ran.
        if (!bindListeners()) {
            startActivityForResult(new Intent(getActivity(), BabyProfileActivity.class), 1001);
        }
    }

    /**
     * Reads the PageConfig stored by newInstance and creates a listener by calling newInstance on
     * the value getHeadClickListener returns. It casts that listener to BtnClickListener and calls
     * it with the host activity. The result is true only if that call finished without throwing. A
     * missing config or listener gives false, as does any exception while creating, casting or
     * running it; the exception is logged.
     */
    public boolean bindListeners() {
        if (getArguments() != null && getArguments().getSerializable("pageConfig") != null) {
            JaltalorMusicFragment.PageConfig pageConfig = (JaltalorMusicFragment.PageConfig) getArguments().getSerializable("pageConfig");
            if (pageConfig != null && pageConfig.getHeadClickListener() != null) {
                try {
                    ((JaltalorMusicFragment.BtnClickListener) pageConfig.getHeadClickListener().newInstance()).onBtnClickListener(getActivity());
                    return true;
                } catch (Exception e) {
                    LogUtil2.warn("UserTAG", "pageConfig.getHeadClickListener() " + pageConfig.getHeadClickListener(), e);
                }
            }
        }
        return false;
    }

    private void loadSubjectCategory(String tag) {
        // Any other tag is ignored. The category type comes from the industry id in
        // TemporaryProperty, not from the card.
        if ("allSubjectCategory".equals(tag)) {
            actions.openCategoryByType(TemporaryProperty.getInstance(getContext()).getIndustryId());
        }
    }

    private void openBabyGuide() {
        // Request code 1000 is matched in onActivityResult, which reads the babyProfile extra from
        // the result.
        startActivityForResult(new Intent(getActivity(), BabyGuideProfileActivity.class), 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. For 1000, from openBabyGuide, the returned profile
        // is shown in the welcome dialog before the header refresh, and a null data intent skips
        // both. For 1001, from resetState, the header refreshes with no dialog.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                BabyProfile babyProfile = data.getParcelableExtra("babyProfile");
                showBabyProfileDialog(babyProfile);
                refreshBabyHeadView();
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            LogUtil2.error("ChannelFragment onActivityResult() REQUEST_CODE_BABY_PROFILE OK.");
            refreshBabyHeadView();
        }
    }

    /**
     * SDK 对外的响应事件总线
     *
     */
    private void initRxBus() {
        // Stream 1 refreshes the baby header only for event codes 1 and 4; any other code is just
        // logged.
        addSubscription(SdkEventBus.getInstance().observe(1, RxEvent.class).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleLoginChange((RxEvent) o);
            }

            public void handleLoginChange(RxEvent rxMessage) {
                LogUtil2.error("ChannelMusic initRxBus() LOGIN_STATE_CHANGE rxMessage = ", rxMessage.getCode());
                switch (rxMessage.getCode()) {
                    case 1:
                    case 4:
                        refreshBabyHeadView();
                        break;
                }
            }
        }));

        // Stream 4 refreshes the header on every event, whatever its code.
        addSubscription(SdkEventBus.getInstance().observe(4, RxEvent.class).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                handleBabyProfileChange((RxEvent) o);
            }

            public void handleBabyProfileChange(RxEvent rxMessage) {
                LogUtil2.error("ChannelMusic initRxBus() BABY_PROFILE_CHANGE rxMessage = ", rxMessage.getCode());
                refreshBabyHeadView();
            }
        }));

    }

    private void refreshBabyHeadView() {
        // preloadThreshold holds the header model. If it or the adapter is still null, the refresh
        // is skipped with a warning rather than failing.
        if (preloadThreshold == null || adapter == null) {
            LogUtil2.warn("ChannelTAG", "refreshBabyHeadView() headerViewModel is Null.");
            return;
        }
        // The extra header shows only when a user is logged in and channelConfig enables the baby
        // header. After rebinding it and redrawing the list, follow and recommend data are
        // reloaded; the recommend reload goes through the token check in loadRecommendData.
        preloadThreshold.setShowExtra(UserCache.getInstance().getAccessToken() != null && channelConfig.isShowBabyHeader());
        bindHeaderViews(preloadThreshold.getPage());
        adapter.notifyDataSetChanged();
        loadFollowData();
        loadRecommendData();
    }

    private void playChannel(String playableId) {
        // The AudioView callbacks decide the outcome. On success, the loaded playables go to
        // LocalAudioPlayer with a PlayerExtra carrying (byte) 8, and the music player screen
        // opens. On failure, only a toast is shown.
        final AudioPresenter presenter = new AudioPresenter(this, new AudioView() {
            @Override
            public void showPlayables(List<Playable> albumDetails) {
                LocalAudioPlayer audioPlayer = LocalAudioPlayer.getInstance(getContext());
                audioPlayer.play(albumDetails, new PlayerExtra(null, "", (byte) 8));
                NavigationHelper.startMusicPlayer(getActivity());
            }

            @Override
            public void showLoadError() {
                ToastUtils.showToast("音频加载失败");
            }
        });
        presenter.loadAudio(playableId);
    }

    private void showBabyProfileDialog(BabyProfile babyProfile) {
        BabyWelcomeDialog dialog = new BabyWelcomeDialog(getContext()).setProfile(babyProfile);
        // A tap outside the dialog does not close it, so the welcome is not dismissed by accident.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Set before a profile creation request and cleared in both callbacks, so repeated taps while
     * a request is pending do not start a second creation.
     */
    private boolean babyProfileCreating = false;

    /**
     * Returns true only when a logged-in user already has baby info, so the caller can act at
     * once. It returns false when no one is logged in or a creation is pending. Otherwise it
     * requests a default profile and also returns false; in that case runnable runs only after the
     * creation succeeds, and a failure shows a toast.
     */
    private boolean ensureBabyProfile(final Runnable runnable) {
        UserCache userCache = UserCache.getInstance();
        if (userCache.getAccessToken() == null) {
            return false;//未登陆
        }
        if (userCache.getBabyInfo() != null) {
            return true;//已有宝宝信息
        }
        if (babyProfileCreating) {
            return false;//创建中
        }
        babyProfileCreating = true;
        BabyProfile babyProfile = new BabyProfile();
        babyProfile.name = "宝贝";
        babyProfile.gender = 1;
        babyProfile.parentRole = 1;
        // The default birthday is today's date from the device clock in yyyy-MM-dd form.
        babyProfile.birthday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        new BabyProfilePresenter(this, new BabyProfileCallback() {
            @Override
            public void onSuccess(BabyInfo2 babyInfo) {
                runnable.run();
                babyProfileCreating = false;
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast("糟糕，宝宝信息创建失败！");
                babyProfileCreating = false;
            }
        }).createBabyProfile(babyProfile);
        return false;//等待创建宝贝
    }

    private void collectClickEvent(CardInfo cardInfo, String lineId) {
        ClickInfo clickInfo = cardInfo.getTarget();
        // Only PlayItemData targets are tagged with the channel id as line id and collected. Any
        // other target, including null since instanceof is false for null, is only logged.
        if (clickInfo instanceof ClickInfo.PlayItemData) {
            ((ClickInfo.PlayItemData) clickInfo).setLineId(lineId);
            CollectionManager.getInstance(getContext()).collect(clickInfo);
        } else {
            LogUtil2.warn("ChannelFragment", "collectClickEvent", clickInfo);
        }
    }

    /**
     * Stores the arguments under the keys the fragment reads back; bindListeners reads pageConfig.
     * Note that requestFocus is stored as isListMode and pos as pageIndex.
     */
    public static ChannelFragment2 newInstance(Channel entry, JaltalorMusicFragment.PageConfig pageConfig, boolean isMainChannel, boolean requestFocus, int pos) {
        Bundle args = new Bundle();
        args.putParcelable("extraData", entry);
        args.putSerializable("pageConfig", pageConfig);
        args.putBoolean("isMainChannel", isMainChannel);
        args.putBoolean("isListMode", requestFocus);
        args.putInt("pageIndex", pos);
        ChannelFragment2 fragment = new ChannelFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens each target as a fragment pushed through the shared NavigationHelper. Most methods
     * pass the card title as the id and the subtitle as the display title.
     */
    public static class FragmentActions implements ChannelActions {

        private NavigationHelper navigator;

        public FragmentActions(NavigationHelper navigator) {
            this.navigator = navigator;
        }

        @Override
        public void openPageByType(int category) {
            navigator.startFragment(SearchFragment.newInstance(category, null));
        }

        @Override
        public void openItem(CardInfo cardInfo) {
            // The resUrl is the key of a KeyProvider extra, or null when the extra is of any other
            // class.
            String resUrl = cardInfo.getExtra() instanceof KeyProvider ? ((KeyProvider) cardInfo.getExtra()).getKey() : null;
            navigator.startFragment(FragmentFactory.getInstance().createFragment(navigator.getActivity(), cardInfo.getTitle(), resUrl));
        }

        @Override
        public void openList(CardInfo cardInfo) {
            String playableId = cardInfo.getTitle();
            String title = cardInfo.getSubtitle();
            navigator.startFragment(InfoListFragment.newInstance(playableId, title));
        }

        @Override
        public void openSubjectList() {
            navigator.startFragment(new SubscribedAlbumListFragment());
        }

        @Override
        public void openCategory(String tag, String resUrl, String title) {
            navigator.startFragment(SubjectLoadingFragment.newInstance(tag, resUrl, title));
        }

        @Override
        public void openRanking() {
            navigator.startFragment(new AlbumListFragment());
        }

        @Override
        public void openFeed() {
            navigator.startFragment(new RecentPlayFragment());
        }

        @Override
        public void openAlbum(CardInfo cardInfo) {
            String playableId = cardInfo.getTitle();
            String title = cardInfo.getSubtitle();
            navigator.startFragment(FragmentFactory.getInstance().createFragmentForFlag(navigator.getActivity(), playableId, title, false));
        }

        @Override
        public void openSpecial(CardInfo cardInfo) {
            String playableId = cardInfo.getTitle();
            String title = cardInfo.getSubtitle();
            navigator.startFragment(SpecialFragment.newInstance(playableId, title, false));
        }

        @Override
        public void openTrackList(CardInfo cardInfo) {
            String playableId = cardInfo.getTitle();
            String title = cardInfo.getSubtitle();
            navigator.startFragment(TrackListFragment.newInstance(playableId, title, false));
        }

        @Override
        public void openTopic(CardInfo cardInfo) {
            String playableId = cardInfo.getTitle();
            String title = cardInfo.getSubtitle();
            // Topics use the two-argument SubjectLoadingFragment factory, while openCategory
            // passes the tag, resUrl and title as three arguments.
            navigator.startFragment(SubjectLoadingFragment.newInstance(playableId, title));
        }

        @Override
        public void openAlbumList(CardInfo cardInfo) {
            String playableId = cardInfo.getTitle();
            String title = cardInfo.getSubtitle();
            navigator.startFragment(AlbumClassifyFragment.newInstance(playableId, title));
        }

        @Override
        public void openCategoryByType(int categoryType) {
            navigator.startFragment(AllSubjectCategoryFragment.newInstance(categoryType));
        }

        @Override
        public void openRank(CardInfo cardInfo) {
            String playableId = cardInfo.getTitle();
            String title = cardInfo.getSubtitle();
            navigator.startFragment(RankFragment.newInstance(playableId, title));
        }

        @Override
        public void openPlay(CardInfo cardInfo) {
            String playableId = cardInfo.getTitle();
            String title = cardInfo.getSubtitle();
            String extra = cardInfo.getExtra() instanceof KeyProvider ? ((KeyProvider) cardInfo.getExtra()).getKey() : null;
            navigator.startFragment(FragmentFactory.getInstance().createFragmentByCategory(navigator.getActivity(), playableId, extra, title));
        }

        @Override
        public void openCollection(CardInfo cardInfo) {
            String playableId = cardInfo.getTitle();
            String title = cardInfo.getSubtitle();
            navigator.startFragment(AlbumCategoryFragment.newInstance(playableId, title));
        }

        @Override
        public void openAnchorPage(CardInfo cardInfo) {
            String playableId = cardInfo.getTitle();
            navigator.startFragment(AnchorPageFragment.newInstance(playableId));
        }

        @Override
        public void openPlayHistory(CardInfo cardInfo) {
            // Unlike the other methods, the subtitle goes to the factory as the extra here, with
            // the title as the first value, matching the data-mode path for type 28.
            String title = cardInfo.getTitle();
            String extra = cardInfo.getSubtitle();
            navigator.startFragment(FragmentFactory.getInstance().createFragmentForId(navigator.getActivity(), title, extra));
        }

    }

    /**
     * Encodes each target as a JumpProxy tagged with a fixed number, and starts JumpProxyActivity
     * from the stored activity. The numbers used are 1 to 13 and 17 to 21, one per target method.
     * Id, title, extra and categoryId are filled as each target needs.
     */
    public static class JumpProxyActions implements ChannelActions {

        private final Activity activity;

        public JumpProxyActions(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void openPageByType(int category) {
            JumpProxy jumpProxy = new JumpProxy(13);
            jumpProxy.categoryId = category;
            startJumpProxy(jumpProxy);
        }

        @Override
        public void openItem(CardInfo cardInfo) {
            // Fills id, title and extra; the extra is the KeyProvider key or null, as in
            // FragmentFactory openItem.
            String playableId = cardInfo.getTitle();
            String title = cardInfo.getSubtitle();
            String resUrl = cardInfo.getExtra() instanceof KeyProvider ? ((KeyProvider) cardInfo.getExtra()).getKey() : null;
            JumpProxy jumpProxy = new JumpProxy(1);
            jumpProxy.id = playableId;
            jumpProxy.title = title;
            jumpProxy.extra = resUrl;
            startJumpProxy(jumpProxy);
        }

        @Override
        public void openList(CardInfo cardInfo) {
            openPageWithItem(2, cardInfo);
        }

        @Override
        public void openSubjectList() {
            openSimplePage(3);
        }

        @Override
        public void openRanking() {
            openSimplePage(4);
        }

        @Override
        public void openFeed() {
            openSimplePage(5);
        }

        @Override
        public void openCategory(String tag, String resUrl, String title) {
            JumpProxy jumpProxy = new JumpProxy(6);
            jumpProxy.id = tag;
            jumpProxy.extra = resUrl;
            jumpProxy.title = title;
            startJumpProxy(jumpProxy);
        }

        @Override
        public void openAlbum(CardInfo cardInfo) {
            openPageWithItem(7, cardInfo);
        }

        @Override
        public void openSpecial(CardInfo cardInfo) {
            openPageWithItem(8, cardInfo);
        }

        @Override
        public void openTrackList(CardInfo cardInfo) {
            openPageWithItem(9, cardInfo);
        }

        @Override
        public void openAlbumList(CardInfo cardInfo) {
            openPageWithItem(10, cardInfo);
        }

        @Override
        public void openTopic(CardInfo cardInfo) {
            // Equivalent to openPageWithItem(11, cardInfo): title as id, subtitle as title.
            openPageWithIds(11, cardInfo.getTitle(), cardInfo.getSubtitle());
        }

        @Override
        public void openCategoryByType(int categoryType) {
            // Only categoryId is set; id and title stay unset.
            JumpProxy jumpProxy = new JumpProxy(12);
            jumpProxy.categoryId = categoryType;
            startJumpProxy(jumpProxy);
        }

        @Override
        public void openRank(CardInfo cardInfo) {
            openPageWithItem(17, cardInfo);
        }

        @Override
        public void openPlay(CardInfo cardInfo) {
            String playableId = cardInfo.getTitle();
            String title = cardInfo.getSubtitle();
            String extra = cardInfo.getExtra() instanceof KeyProvider ? ((KeyProvider) cardInfo.getExtra()).getKey() : null;
            JumpProxy jumpProxy = new JumpProxy(18);
            jumpProxy.id = playableId;
            jumpProxy.extra = extra;
            jumpProxy.title = title;
            startJumpProxy(jumpProxy);
        }

        @Override
        public void openCollection(CardInfo cardInfo) {
            openPageWithItem(19, cardInfo);
        }

        @Override
        public void openAnchorPage(CardInfo cardInfo) {
            openPageWithItem(20, cardInfo);
        }

        @Override
        public void openPlayHistory(CardInfo cardInfo) {
            openPageWithItem(21, cardInfo);
        }

        /**
         * For targets that need no data, so the JumpProxy carries only its number.
         */
        final void openSimplePage(int proxyType) {
            JumpProxy jumpProxy = new JumpProxy(proxyType);
            startJumpProxy(jumpProxy);
        }

        final void openPageWithItem(int proxyType, CardInfo cardInfo) {
            // Shared by the card-based targets: the title becomes the JumpProxy id and the
            // subtitle its title.
            String playableId = cardInfo.getTitle();
            String title = cardInfo.getSubtitle();
            openPageWithIds(proxyType, playableId, title);
        }

        final void openPageWithIds(int proxyType, String tag, String title) {
            JumpProxy jumpProxy = new JumpProxy(proxyType);
            jumpProxy.id = tag;
            jumpProxy.title = title;
            startJumpProxy(jumpProxy);
        }

        void startJumpProxy(JumpProxy jumpProxy) {
            // putExtra accepts the object only as Parcelable or Serializable, so JumpProxy must
            // remain one of them for this call to compile.
            Intent intent = new Intent(activity, JumpProxyActivity.class);
            intent.putExtra("jumpProxy", jumpProxy);
            activity.startActivity(intent);
        }
    }

    /**
     * The set of targets showChannelInfo can open. FragmentActions and JumpProxyActions each
     * implement every method, so a new target must be added to both.
     */
    public interface ChannelActions {

        void openPageByType(int category);

        void openItem(CardInfo cardInfo);

        void openList(CardInfo cardInfo);

        void openSubjectList();

        /**
         * showChannelInfo passes the two parts of a tag___resUrl card title, with the card
         * subtitle as the title.
         */
        void openCategory(String tag, String resUrl, String title);

        void openRanking();

        void openFeed();

        void openAlbum(CardInfo cardInfo);

        void openSpecial(CardInfo cardInfo);

        void openTrackList(CardInfo cardInfo);

        void openAlbumList(CardInfo cardInfo);

        void openTopic(CardInfo cardInfo);

        void openCategoryByType(int category);

        void openRank(CardInfo cardInfo);

        void openPlay(CardInfo cardInfo);

        void openCollection(CardInfo cardInfo);

        void openAnchorPage(CardInfo cardInfo);

        void openPlayHistory(CardInfo cardInfo);

    }
}

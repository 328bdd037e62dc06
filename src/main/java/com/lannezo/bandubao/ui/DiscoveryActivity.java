/*
 * Shows a discovery screen of web tabs, one bridge-enabled WebView per tab inside a pager whose
 * swiping can be switched off, and shares the current tab's start URL to WeChat. Tab titles and
 * URLs start from built-in defaults; in initTabs, initHomePage may first replace them from a
 * SkinInfo extra, and then the WebViews, pager adapter, custom tab views and badges are built from
 * them. The pager, tab listeners, WebClient callbacks and the back and home buttons share the
 * onHomePage flag and currentWebView. Together they decide whether swiping between tabs is allowed
 * and whether back goes back inside the page or closes the screen. Each badge compares a key taken
 * from its tab URL with one stored in CoreProvider, and selecting a tab stores that key and hides
 * its badge.
 */
package com.lannezo.bandubao.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvirio.view.BadgeView;
import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.traincamp.TrainCampJSManager;
import com.lannezo.bandubao.ui.dialog.SizedBottomDialog;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.util.BadgeFactory;
import com.lannezo.bandubao.util.BitmapUtil;
import com.lannezo.bandubao.widget.CtrlViewPagerScroll;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.biz.UserManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.dialog.manager.DialogManager;
import com.lannezo.robot.sdk.config.AppConfig;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryActivity extends BaseActivity implements View.OnClickListener{
    private TabLayout tabLayout;
    private CtrlViewPagerScroll viewPager;
    private BridgeWebView currentWebView;
    private ImageView homeButton;
    private ImageView shareButton;
    private String tag = DiscoveryActivity.class.getSimpleName();
    /**
     * Default tab titles, index-aligned with tabUrls; both arrays may be swapped for
     * server-provided ones in initHomePage, so any code that runs before initTabs sees only the
     * defaults.
     */
    private String[] tabTitles = new String[]{"免费领", "书单", "秒杀"};
    String[] tabUrls = new String[]{
            "https://h5.shop.example/v2/feature/page1"
            , "https://mall.shop.example/v2/feature/page2"
            , "https://h5.shop.example/v2/feature/page3"};
    /**
     * Shared by every tab's WebView: any navigation that reaches shouldOverrideUrlLoading clears
     * it, and only the home button sets it back, so it reflects the last navigation in any tab,
     * not the current one.
     */
    private boolean onHomePage = true;
    /**
     * Holds the requested tab from the "index" extra, or -1 when no such extra was given.
     */
    private int startIndex = -1;
    /**
     * One badge and one URL key per tab position 0 to 2; tabs beyond the third get neither.
     */
    BadgeView badge0, badge1, badge2;
    String tabKey0, tabKey1, tabKey2;
    IWXAPI wxApi;
    /**
     * When WeChat broadcasts its refresh action, the app id is registered again with the same
     * IWXAPI instance; the receiver is registered in initViews and unregistered in onDestroy.
     */
    BroadcastReceiver wxRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            wxApi.registerApp(AppConfig.WECHAT_APP_ID);
        }
    };
    String shareTitle="";
    String shareDescription="";
    int shareIconRes;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery_web);
        initViews();
    }

    private void initViews() {

		// The IWXAPI must exist before the receiver is registered, because the receiver calls it
		// as soon as a broadcast arrives.
		wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WECHAT_APP_ID, true);
        this.registerReceiver(wxRefreshReceiver,new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_discovery);
        shareButton = (ImageView) findViewById(R.id.share);
        viewPager = (CtrlViewPagerScroll) findViewById(R.id.view_pager_web);
        homeButton = (ImageView) findViewById(R.id.iv_web_home);
        tabLayout
                .setTabMode(TabLayout.MODE_FIXED);

        // The pager is linked before its adapter exists; the TabLayout creates its tabs from the
        // adapter's page titles once initTabs sets the adapter, which the tab loop in initTabs
        // depends on.
        tabLayout.setupWithViewPager(viewPager);
        shareButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The size check guards against a selection arriving before the WebViews for every
                // position have been added.
                if (webViews.size() > position) {
                    currentWebView = webViews.get(position);
                    // An empty URL means this tab's WebView has never loaded; only tab 0 is loaded
                    // up front, so the other tabs load on their first selection and show a
                    // progress dialog that onPageFinished dismisses.
                    if (TextUtils.isEmpty(currentWebView.getUrl())) {
                        currentWebView.loadUrl(tabUrls[position]);
                        DialogManager.getInstance().showProgress(DiscoveryActivity.this, false);
                    }
                    String url = currentWebView.getUrl();
                    // Swiping between tabs is only allowed while the tab shows its start page
                    if (TextUtils.equals(tabUrls[position], url)) {
                        viewPager.setScroll(true);
                    } else {
                        viewPager.setScroll(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must run after the page-change listener is added and before the tab-selected listener,
        // so the first custom views and badges exist when updateTabStyle first reads them.
        initTabs();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        findViewById(R.id.iv_discovery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentWebView != null) {
                    if (onHomePage) {
                        DiscoveryActivity.this.finish();
                    } else {
                        if (currentWebView.canGoBack()) {
                            currentWebView.goBack();
                        } else {
                            DiscoveryActivity.this.finish();
                        }
                    }
                } else {
                    DiscoveryActivity.this.finish();
                }

            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the current tab's start URL only after some navigation has left the
                // start page; the flag is set before loading, so the reload does not count as
                // leaving it again.
                if (!onHomePage) {
                    onHomePage = true;
                    currentWebView.loadUrl(tabUrls[viewPager.getCurrentItem()]);
                }
            }
        });
        Log.d(tag, "" + webViews);
    }

    private void initTabs() {
        // Must run before the WebViews are created, because the loop below and the adapter size
        // themselves from whatever tabTitles and tabUrls hold afterwards.
        initHomePage();
        for (int i = 0; i < tabUrls.length; ++i) {
            BridgeWebView webView = new BridgeWebView(this);
            webView.setDrawingCacheEnabled(true);//设置支持缓存
            configureWebSettings(webView.getSettings());
            if (!webViews.contains(webView)) {
                webViews.add(webView);
            }
            // Only the first tab is loaded eagerly; the others wait for onPageSelected.
            if (i == 0) {
                webView.loadUrl(tabUrls[i]);
                DialogManager.getInstance().showProgress(this, false);
            }

            // Each client keeps its own tab's start URL so its callbacks can tell that tab's start
            // page from pages it navigated to.
            webView.setWebViewClient(new WebClient(webView, tabUrls[i]));
        }
        viewPager.setAdapter(new WebPagerAdapter());
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(createTabView(i));
                // Titles longer than two characters get a 5 margin for the badge, shorter ones 20;
                // for example a two-character title gives 20.
                boolean b = tabTitles[i].length() > 2;
                if (i == 0) {
                    // The tab key is the "t" query parameter of the tab's start URL; the badge is
                    // built from this key together with the key last stored in CoreProvider for
                    // that position.
                    tabKey0 = TrainCampJSManager.getQueryParam(tabUrls[i], "t");
                    badge0 = BadgeFactory.createBadgeWithMargin(tabAt.getCustomView().findViewById(R.id.tab_text), tabKey0, CoreProvider.getInstance().getDiscoveryTabKey0(), 0, b ? 5 : 20);
                } else if (i == 1) {
                    tabKey1 = TrainCampJSManager.getQueryParam(tabUrls[i], "t");
                    badge1 = BadgeFactory.createBadgeWithMargin(tabAt.getCustomView().findViewById(R.id.tab_text), tabKey1, CoreProvider.getInstance().getDiscoveryTabKey1(), 0, b ? 5 : 20);
                } else if (i == 2) {
                    tabKey2 = TrainCampJSManager.getQueryParam(tabUrls[i], "t");
                    badge2 = BadgeFactory.createBadgeWithMargin(tabAt.getCustomView().findViewById(R.id.tab_text), tabKey2, CoreProvider.getInstance().getDiscoveryTabKey2(), 0, b ? 5 : 20);
                }
            }
        }
        if (getIntent() != null) {
            if (getIntent().hasExtra("index")) {
                startIndex = getIntent().getIntExtra("index", 0);
                // An index at or above the tab count ends initTabs here, leaving the pager on its
                // first page.
                if (startIndex >= tabTitles.length) return;
                viewPager.setCurrentItem(startIndex);
            }
        }
        // The initial selection does not go through onTabSelected, so the selected tab is styled
        // here and its key stored.
        updateTabStyle(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()), true);
    }


    /**
     * Ignores indexes at or above the tab count and does nothing when that tab is already showing.
     */
    public void selectTab(int index) {
        if (index < tabTitles.length && viewPager != null) {
            if (viewPager.getCurrentItem() != index) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    private View createTabView(int position) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_tab_text, null);
        TextView textView = (TextView) inflate.findViewById(R.id.tab_text);
        textView.setText(tabTitles[position]);
        return inflate;
    }

    /**
     * Selected tabs turn bold at 18dp, unselected ones normal at 17dp. Selecting also hides the
     * badge and stores the key of the position TabLayout reports as selected, which equals the
     * given tab inside onTabSelected.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean b) {
        if (b) {
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
            textView.setText(tab.getText());
            if (tabLayout.getSelectedTabPosition() == 0) {
                if (badge0 != null) {
                    badge0.setVisibility(View.GONE);
                }
                CoreProvider.getInstance().setDiscoveryTabKey0(tabKey0);
            } else if (tabLayout.getSelectedTabPosition() == 1) {
                if (badge1 != null) {
                    badge1.setVisibility(View.GONE);
                }
                CoreProvider.getInstance().setDiscoveryTabKey1(tabKey1);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                if (badge2 != null) {
                    badge2.setVisibility(View.GONE);
                }
                CoreProvider.getInstance().setDiscoveryTabKey2(tabKey2);
            }
        } else {
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
            textView.setText(tab.getText());
        }
    }


    @Override
    public void onBackPressed() {
        if (currentWebView != null) {
            if (onHomePage) {
                finish();
            } else {
                if (currentWebView.canGoBack()) {
                    currentWebView.goBack();
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * One WebView per tab, indexed by tab position; the pager adapter, page-change listener and
     * setPrimaryItem all look up pages here by position.
     */
    List<BridgeWebView> webViews = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews; the receiver must not outlive the activity.
        this.unregisterReceiver(wxRefreshReceiver);
    }

    /**
     * setMixedContentMode needs API 21, so it is called only behind the Lollipop version check,
     * and the annotation silences the lint warning for it.
     */
    @SuppressLint("NewApi")
    private void configureWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);  //支持缩放

        webSettings.setDomStorageEnabled(true);  //LocalStorage
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.error("JSBringManger", "JSBringManger setMixedContentMode");
            // Compatibility mode lets the HTTPS pages load some HTTP subresources such as images
            // while still blocking others such as scripts.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    /**
     * Bridge client bound to one tab; url is that tab's start URL and is compared with the page
     * being loaded to decide whether the pager may swipe.
     */
    class WebClient extends BridgeWebViewClient {
        String url;

        public WebClient(BridgeWebView webView, String url) {
            super(webView);
            this.url = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // Any link the page follows counts as leaving the start page, which turns on in-page
            // back navigation and the home-button reload.
            onHomePage = false;
            String requestNo = TrainCampJSManager.getRequestNo(s);
            Log.d(tag, "shouldOverrideUrlLoading s " + s);
            // When the URL carries a request number it is passed on to UserManager; the URL is
            // still handed to the bridge client afterwards in either case.
            if (!TextUtils.isEmpty(requestNo)) {
                UserManager.getInstance().myYzTrade(requestNo, null);
            }
            return super.shouldOverrideUrlLoading(webView, s);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            if (viewPager == null) {
                super.onPageStarted(webView, s, bitmap);
                return;
            }
            Log.d(tag, "onPageStarted s " + s);
            // Acts only when this client's tab is the current one. For example, if the current tab
            // starts at URL A and this client's url is A, starting A again allows swiping and
            // starting any other page locks the pager on this tab.
            if (TextUtils.equals(url, tabUrls[viewPager.getCurrentItem()])) {
                if (TextUtils.equals(url, s)) {
                    viewPager.setScroll(true);
                } else {
                    viewPager.setScroll(false);

                }
            }
            super.onPageStarted(webView, s, bitmap);

        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            Log.d(tag, "onPageFinished s " + s);
            // Dismisses the progress dialog shown when a tab began loading, and reveals the home
            // button once any page has finished.
            DialogManager.getInstance().dismissProgress();
            homeButton.setVisibility(View.VISIBLE);

        }
    }


    class WebPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are not created here but reused from webViews, so a tab's WebView keeps its
            // loaded page and history while it is out of view.
            BridgeWebView webView = webViews.get(position);
            container.addView(webView);
            return webView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Log.d(tag, "position " + position);
            currentWebView = webViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager remove and re-instantiate every page on a data-set
            // change instead of keeping the old ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private SizedBottomDialog shareDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                // The share dialog is built once and reused; its two buttons also use this
                // activity as listener, so the share_wechat and share_friends cases below are
                // reached from inside it.
                if (shareDialog == null) {
                    View inflate = getLayoutInflater().inflate(R.layout.share_dailog, null);
                    inflate.findViewById(R.id.share_wechat).setOnClickListener(this);
                    inflate.findViewById(R.id.share_friends).setOnClickListener(this);
                    // The dialog spans the full screen width and is 180dp high, converted to
                    // pixels for this screen.
                    shareDialog = SizedBottomDialog.createSized(this, inflate, ScreenUtils.getScreenWidth(this), ScreenUtils.dpToPx(this, 180.0F));
                }
                if (!shareDialog.isShowing()) {
                    shareDialog.show();
                }
                break;
            case R.id.share_friends:
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == 0) {
                        shareTitle = "热销绘本免费领取，手慢无！";
                        shareDescription = "培生英语、小脚鸭系列、恐龙系列...每周都有新礼包，快来领取吧";
                        shareIconRes = R.drawable.free_share;
                    } else if (viewPager.getCurrentItem() == 2) {
                        shareTitle = "热销绘本限时秒杀！低至1折！！";
                        shareDescription = "精选好书，价格秒杀京东淘宝，正品低价，宝宝值得拥有！";
                        shareIconRes = R.drawable.seckill_share;
                    } else if (viewPager.getCurrentItem() == 1) {
                        shareTitle = "这里有专家推荐的绘本书单！";
                        shareDescription = "选书难？情商培养、习惯养成、思维引导...有了这些书单，给宝宝选书so easy！";
                        shareIconRes = R.drawable.booklist;
                    }
                    // Each tab shares its own text and icon (1 the book lists, 2 the flash sale); the
                    // title, description and icon are kept in fields, so a position above 2 reuses
                    // the previous share's text and icon.
                    shareToWeChat(SendMessageToWX.Req.WXSceneTimeline, shareTitle, shareDescription, tabUrls[viewPager.getCurrentItem()], shareIconRes);
                    if(shareDialog.isShowing()){
                        shareDialog.dismiss();
                    }
                }
                break;
            // Same per-tab text and icon as share_friends, but sent as a chat message
            // (WXSceneSession) instead of to the timeline (WXSceneTimeline).
            case R.id.share_wechat:
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == 0) {
                        shareTitle = "热销绘本免费领取，手慢无！";
                        shareDescription = "培生英语、小脚鸭系列、恐龙系列...每周都有新礼包，快来领取吧";
                        shareIconRes = R.drawable.free_share;
                    } else if (viewPager.getCurrentItem() == 2) {
                        shareTitle = "热销绘本限时秒杀！低至1折！！";
                        shareDescription = "精选好书，价格秒杀京东淘宝，正品低价，宝宝值得拥有！";
                        shareIconRes = R.drawable.seckill_share;
                    } else if (viewPager.getCurrentItem() == 1) {
                        shareTitle = "这里有专家推荐的绘本书单！";
                        shareDescription = "选书难？情商培养、习惯养成、思维引导...有了这些书单，给宝宝选书so easy！";
                        shareIconRes = R.drawable.booklist;
                    }
                    shareToWeChat(SendMessageToWX.Req.WXSceneSession, shareTitle, shareDescription, tabUrls[viewPager.getCurrentItem()], shareIconRes);
                    if(shareDialog.isShowing()){
                        shareDialog.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Sends a web-page message whose link is the tab's start URL, not the page currently shown;
     * flag picks the WeChat scene and resid the drawable used as thumbnail.
     */
    void shareToWeChat(int flag, String ptitle, String pdesc, String pwebUrl, int resid) {
        //初始化一个 WXWebpageObject 对象，用于封装待发送到微信的网页数据对象。

        WXWebpageObject webpageObj = new WXWebpageObject();

        //填充 url

        webpageObj.webpageUrl = pwebUrl;

        //用 WXWebpageObject 对象初始化一个 WXMediaMessage 对象

        WXMediaMessage msg = new WXMediaMessage(webpageObj);
        msg.title = ptitle;

        msg.description = pdesc;

        // If the resource cannot be decoded the message is still sent, only without a thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), resid);

        if (thumb != null) {
            msg.thumbData = BitmapUtil.compressToJpegBytes(thumb, true);

            // The bitmap is only needed to build the JPEG bytes, so it is recycled right after
            // compression.
            thumb.recycle();
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;

        req.scene = flag;

        wxApi.sendReq(req);
    }

    /**
     * Replaces the default tabs only when the "skinInfo" extra holds a homepage entry with order 1
     * that has at least one subpage with both a name and a URL; every other case logs and keeps
     * the defaults.
     */
    private void initHomePage() {
        Log.d(tag, "initHomePage");
        if (getIntent() == null) {
            Log.d(tag, "initHomePage ->getIntent() is null");
            return;
        }
        SkinInfo skinInfo = (SkinInfo) getIntent().getSerializableExtra("skinInfo");
        Log.d(tag, "initHomePage -> skinInfo is " + skinInfo);
        if (skinInfo != null) {
            List<SkinInfo.HomepageBean> homepage = skinInfo.getHomepage();
            if (homepage == null || homepage.isEmpty()) {
                Log.e(tag, "initHomePage -> skinInfo.getHomepage is empty . ");
                return;
            }
            SkinInfo.HomepageBean baseSon = null;
            // Takes the first non-null entry with order 1; later entries with the same order are
            // ignored.
            for (SkinInfo.HomepageBean bean : homepage) {
                if (bean != null) {
                    if (bean.getOrder() == 1) {
                        baseSon = bean;
                        break;
                    }
                }
            }
            if (baseSon == null || baseSon.getSubpage() == null || baseSon.getSubpage().isEmpty()) {
                Log.e(tag, "initHomePage -> discoveryHomepage is empty . ");
                return;
            }
            List<String> titles = new ArrayList<>();
            List<String> urls = new ArrayList<>();
            // For example subpages (A, u1), ("", u2), (B, u3) give titles A, B and URLs u1, u3;
            // null subpages are skipped too.
            for (SkinInfo.HomepageBean.SubpageBean data : baseSon.getSubpage()) {
                if (data != null) {
                    if (TextUtils.isEmpty(data.getNameX()) || TextUtils.isEmpty(data.getUrl())) {
                        continue;
                    }
                    titles.add(data.getNameX());
                    urls.add(data.getUrl());
                }

            }
            if (titles.isEmpty()) {
                Log.e(tag, "initHomePage -> subpages have no valid entry . ");
                return;
            }
            // tabTitles and tabUrls are rebuilt together from the same filtered subpages, so both
            // arrays always have equal length; an entry is dropped when either its name or its url
            // is empty. If every entry is dropped, the default tabs are kept.
            tabTitles = titles.toArray(new String[titles.size()]);
            tabUrls = urls.toArray(new String[urls.size()]);
        } else {
            Log.e(tag, "initHomePage -> skinInfo is null");
        }
    }

}

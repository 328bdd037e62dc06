/*
 * Shows a tabbed set of JS-bridge web views, one per tab, inside a view pager. Tab titles and URLs
 * start as three built-in entries, and skin data in the fragment arguments can replace them.
 * initHomePage must run before the web views are built, because it can swap both arrays. Only the
 * first page loads at creation; each other page loads the first time it is selected, with channel
 * parameters added for known hosts. Navigations outside a small allow-list open a second activity,
 * whose payment result can reload a page. Swiping is allowed only while the shown page is still at
 * its tab's start URL.
 */
package com.lannezo.bandubao.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalvirio.view.BadgeView;
import com.lannezo.bandubao.BaseFragment;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.isbn.IsbnManager;
import com.lannezo.bandubao.util.UrlUtil;
import com.lannezo.bandubao.util.BadgeFactory;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.bandubao.ui.TakeCoverActivity;
import com.lannezo.bandubao.ui.activity.BookSecondActivity;
import com.lannezo.bandubao.user.bean.SkinInfo;
import com.lannezo.bandubao.widget.CtrlViewPagerScroll;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.api.UrlConstants;
import com.lannezo.robot.app.utils.BaiduStatHelper;
import com.lannezo.robot.phone.core.CoreProvider;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;

public class BookFragment extends BaseFragment {
    private TabLayout tabLayout;
    private CtrlViewPagerScroll viewPager;
    private String TAG=BookFragment.class.getSimpleName();
    /**
     * Web view of the page now shown. setPrimaryItem and onPageSelected update it, and
     * onActivityResult reloads into it.
     */
    private BridgeWebView currentWebView;
    /**
     * Built-in titles, which initHomePage may replace. Its length sets the adapter's page count
     * and the number of tabs.
     */
    private String[] tabTitles = new String[]{"借书", "买书", "查书"};

    /**
     * Read from preferences once, when the fragment is constructed. Entry i is the start URL for
     * tab i and for webViews entry i, and its "t" query value becomes that tab's badge title.
     */
    String[] urls = new String[]{UrlConstants.BandubaoUrls.abcBookUrl + "&token=" + CoreProvider.getPreferences().getToken() + "&userid="+ CoreProvider.getPreferences().getUserId()
            , "https://store.example/v2/feature/hRoI7Pfpyo?t=1571042312011", UrlConstants.BandubaoUrls.bookSeekUrl + "&sn=" + CoreProvider.getPreferences().getSn() + "&uid="+ CoreProvider.getPreferences().getUserId() + "&v=1"};

    /**
     * One prebuilt web view per entry of urls, in the same order. The adapter hands out these
     * instances and never creates new ones.
     */
    List<BridgeWebView> webViews = new ArrayList<>();
    /**
     * "t" query values of urls 0, 1 and 2. Selecting a tab saves its value back to preferences.
     */
    String borrowTitle;
    String buyTitle;
    String searchTitle;
    /**
     * Badges drawn on each tab's text. They stay null if the tab at that index does not exist.
     */
    BadgeView borrowBadge;
    BadgeView buyBadge;
    BadgeView searchBadge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout_discovery);
        viewPager = (CtrlViewPagerScroll) view.findViewById(R.id.view_pager_web);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Links the tabs to the pager before it has an adapter. When initPages later sets the
        // adapter, the tabs are filled from its page titles, which is why initPages can then walk
        // getTabCount.
        tabLayout.setupWithViewPager(viewPager);

        initPages();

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
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position counts pages from tabTitles, while webViews is sized by urls. This
                // check keeps get within the list.
                if (webViews.size() > position){
                    currentWebView = webViews.get(position);

                    // An empty URL means this page was never loaded, since initPages loads only
                    // index 0. The first visit to a tab therefore loads it and shows progress, and
                    // onPageFinished hides it.
                    if (TextUtils.isEmpty(currentWebView.getUrl())){
                        loadPage(urls[position],currentWebView);
                        showProgress();
                    }

                    String currentUrl = currentWebView.getUrl();
                    // loadPage always loads the channel-param form, so both forms count as the
                    // start page. If the user has navigated inside the page, neither matches and
                    // swiping locks, so horizontal gestures stay with the page.
                    if (TextUtils.equals(urls[position],currentUrl) || TextUtils.equals(withChannelParams(urls[position]),currentUrl)) {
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
        Log.d(TAG,""+webViews);
    }

    /**
     * Empty or null URLs are ignored, so such a tab stays blank.
     */
    private void loadPage(String url, BridgeWebView webView) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(withChannelParams(url));
        }
    }

    private String withChannelParams(String url) {
        if (url.contains("bookSeek.html") && isSameHost(url, UrlConstants.BandubaoUrls.bookSeekUrl)) {
            return url + "&channel=HUIDU_BABY_AND&sn=" + CoreProvider.getPreferences().getSn() + "&uid="+ CoreProvider.getPreferences().getUserId();
        } else if (url.contains("abcbook/index") && isSameHost(url, UrlConstants.BandubaoUrls.abcBookUrl)) {
            return url + "&channel=HUIDU_BABY_AND&token=" + CoreProvider.getPreferences().getToken() + "&userid=" + CoreProvider.getPreferences().getUserId();
        }
        return url;
    }

    /**
     * Compares hosts without regard to case. A null argument, or a URL with no parsable host,
     * gives false; a null baseHost also gives false, through equalsIgnoreCase(null).
     */
    private static boolean isSameHost(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return host != null && host.equalsIgnoreCase(baseHost);
    }

    // 去掉url中的参数（含token）再打印日志
    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    private void initPages() {
        // Must come first, because it may replace urls and tabTitles, which the loop below and the
        // adapter read.
        initHomePage();
        for (int i = 0; i < (urls.length); i++) {
            BridgeWebView tempWebView = new BridgeWebView(activity);
            tempWebView.setDrawingCacheEnabled(true);
            configureWebSettings(tempWebView.getSettings());
            // The client keeps its tab's start URL so it can decide on swipe locking when a page
            // starts.
            tempWebView.setWebViewClient(new BookWebViewClient(tempWebView,urls[i]));
            tempWebView.setWebChromeClient(new WebChromeClient());
            if (!webViews.contains(tempWebView)) {
                webViews.add(tempWebView);
                BaiduStatHelper.register(tempWebView);
            }

            // Only the first tab loads now; onPageSelected loads the others on demand.
            if (0 == i) {
                loadPage(urls[i], tempWebView);
            }

            // Bridge handlers are added only to pages whose start URL contains the book-search
            // marker.
            if (urls[i].contains("bookSeek.html")) {
                //扫码监听
                tempWebView.registerHandler("scanBarcode", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Log.e(TAG,"scanBarcode");
                        IsbnManager.getInstance().requestCameraPermission(activity);
                    }
                });
                tempWebView.registerHandler("jsCallCover", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Log.e(TAG,"jsCallCover");
                        // Opens TakeCoverActivity only once camera permission is granted.
                        AndPermission.with(activity).runtime().permission("android.permission.CAMERA").onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent(activity, TakeCoverActivity.class);
                                activity.startActivity(intent);
                            }
                        }).onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // Shows the toast only for permissions that are always denied.
                                // Names are joined with "、" and the last separator is cut:
                                // ["Camera"] gives "Camera、", then "Camera".
                                if (AndPermission.hasAlwaysDeniedPermission(activity, permissions)) {
                                    List<String> permissionNames = Permission.transformText(activity, permissions);
                                    String permissionText = "";
                                    for (String name : permissionNames) {
                                        permissionText += name + "、";
                                    }
                                    if (!TextUtils.isEmpty(permissionText))
                                        ToastUtil.showShortToast(activity.getString(R.string.permission_need, permissionText.substring(0, permissionText.length() - 1)));
                                }
                            }
                        }).start();
                    }
                });
            }
        }

        // Set only after webViews is full, because instantiateItem indexes into it. Setting it
        // also fills the linked TabLayout.
        viewPager.setAdapter(new BookPagerAdapter());

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));

                if (i == 0) {
                    // Passes the tab's current "t" value and the title saved last time in
                    // preferences to BadgeFactory. Selecting the tab later saves the current
                    // value.
                    borrowTitle = UrlUtil.getQueryParam(urls[i], "t");
                    borrowBadge = BadgeFactory.createBadgeWithMargin(tab.getCustomView().findViewById(R.id.tab_text), borrowTitle,
                            CoreProvider.getPreferences().getBorrowTitle(), 0, 0);
                } else if (i == 1) {
                    buyTitle = UrlUtil.getQueryParam(urls[i], "t");
                     buyBadge = BadgeFactory.createBadgeWithMargin(tab.getCustomView().findViewById(R.id.tab_text), buyTitle,
                            CoreProvider.getPreferences().getBuyTitle(), 0, 0);
                } else if (i == 2) {
                    searchTitle = UrlUtil.getQueryParam(urls[i], "t");
                    searchBadge = BadgeFactory.createBadgeWithMargin(tab.getCustomView().findViewById(R.id.tab_text), searchTitle,
                            CoreProvider.getPreferences().getSearchTitle(), 0, 0);
                }
            }
        }
        // The pager starts on item 0, so this styles that tab and hides its badge. No selection
        // event would do this for the first tab.
        updateTabStyle(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()), true);
    }

    /**
     * Moves to the first tab whose URL starts with the store prefix. It does nothing if there is
     * no such tab, or if the view has not been created yet.
     */
    public void selectShopPage() {
        //选中商城页面
        for (int i = 0; i < urls.length; i++) {
            if (urls[i].startsWith("https://store.example")) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
                break;
            }
        }
    }

    /**
     * Inflated with a null parent so the tab can take the view. The text comes from tabTitles at
     * the same index.
     */
    private View createTabView(int index) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_tab_text, null);
        TextView textView = (TextView) view.findViewById(R.id.tab_text);
        textView.setText(tabTitles[index]);
        return view;
    }

    /**
     * The branch uses the TabLayout's selected position, not the passed tab's index. From
     * onTabSelected the two are the same tab. A selected tab becomes bold at 18dp, has its badge
     * hidden and its title saved; an unselected one becomes normal at 17dp. The text is reset from
     * tab.getText(), the adapter's page title.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {

        if (selected) {
            TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            title.setText(tab.getText());
            if (tabLayout.getSelectedTabPosition()==0){
                if (borrowBadge != null)
                    borrowBadge.setVisibility(View.GONE);
                CoreProvider.getPreferences().setBorrowTitle(borrowTitle);
            }else if (tabLayout.getSelectedTabPosition()==1){
                if (buyBadge != null)
                    buyBadge.setVisibility(View.GONE);
                CoreProvider.getPreferences().setBuyTitle(buyTitle);
            }else if (tabLayout.getSelectedTabPosition()==2){
                if (searchBadge != null)
                    searchBadge.setVisibility(View.GONE);
                CoreProvider.getPreferences().setSearchTitle(searchTitle);
            }
        } else {
            TextView title = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
            title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            title.setText(tab.getText());
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings({"deprecation"})
    private void configureWebSettings(WebSettings webSettings) {
        // JavaScript must be on for the bridge handlers and the page scripts to run.
        webSettings.setJavaScriptEnabled(true);
        // Lets page media start without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Mixed-content mode exists only from Lollipop on. Compatibility mode lets HTTPS pages
        // load some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.error("JSBringManger", "JSBringManger setMixedContentMode");
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Reads a serializable SkinInfo under "skinInfo" and takes the first homepage entry whose
     * order is 5. That entry's subpages become the titles and URLs, in matching order. If any
     * level is null or empty, the built-in arrays stay. Subpages missing a name or URL are
     * skipped: [{A,u1},{"",u2},{C,u3}] gives titles [A,C] and urls [u1,u3].
     */
    private void initHomePage() {
        Log.d(TAG,"initHomePage");
        if (getArguments() == null) {
            Log.d(TAG,"initHomePage ->getIntent() is null");
            return;
        }

        //获取到换肤的数据
        SkinInfo skinInfo = (SkinInfo) getArguments().getSerializable("skinInfo");
        Log.d(TAG,"initHomePage -> skinInfo is "+skinInfo);
        if (skinInfo != null) {
            List<SkinInfo.HomepageBean> homepage = skinInfo.getHomepage();
            if (homepage != null && !homepage.isEmpty()) {
                SkinInfo.HomepageBean discoveryHomepage = null;
                for (SkinInfo.HomepageBean tempItem : homepage) {
                    if (tempItem != null && tempItem.getOrder() == 5) {
                        discoveryHomepage = tempItem;
                        break;
                    }
                }

                if (discoveryHomepage != null && discoveryHomepage.getSubpage() != null && !discoveryHomepage.getSubpage().isEmpty()) {
                    List<String> titleTemp = new ArrayList<>();
                    List<String> urlTemp = new ArrayList<>();
                    for (SkinInfo.HomepageBean.SubpageBean tempItem : discoveryHomepage.getSubpage()) {
                        if (tempItem != null && !TextUtils.isEmpty(tempItem.getNameX()) && !TextUtils.isEmpty(tempItem.getUrl())) {
                            titleTemp.add(tempItem.getNameX());
                            urlTemp.add(tempItem.getUrl());
                        }
                    }
                    // Both arrays are built from the same filtered list, so they keep the same
                    // length. If every subpage is skipped, both become empty and no tabs are
                    // created.
                    tabTitles = titleTemp.toArray(new String[titleTemp.size()]);
                    urls = urlTemp.toArray(new String[urlTemp.size()]);
                } else {
                    Log.e(TAG, "initHomePage -> discoveryHomepage is empty . ");
                }
            } else {
                Log.e(TAG, "initHomePage -> skinInfo.getHomepage is empty . ");
            }
        } else {
            Log.e(TAG, "initHomePage -> skinInfo is null");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1100 is the request code that BookWebViewClient uses when it opens BookSecondActivity,
        // and 11003 is the result code checked here. Only a result with isPaySuccess true goes on.
        if (requestCode == 1100 && resultCode == 11003) {
            if (data != null) {
                boolean paySuccess = data.getBooleanExtra("isPaySuccess", false);
                if (paySuccess && currentWebView != null) {
                    //支付成功借书成功
                    for (int i = 0; i < urls.length; i++) {
                        // Loads the first URL containing the borrow-page path, as it is and
                        // without channel params. It loads into whichever web view is current, not
                        // necessarily that tab's own view.
                        if (urls[i].contains("bandubao/abcbook/index.html")) {
                            currentWebView.loadUrl(urls[i]);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Page count comes from tabTitles, and pages are the prebuilt web views. POSITION_NONE makes
     * any data-set change rebuild every page.
     */
    class BookPagerAdapter extends PagerAdapter {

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
            // Removing the view only detaches it; the instance stays in webViews, so its loaded
            // page survives going off-screen.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
             // Returns the same instance each time, so a page re-added after destroyItem keeps its
             // history.
             BridgeWebView webView = webViews.get(position);
            container.addView(webView);
            return webView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Log.d(TAG,"position "+position);
            // Keeps currentWebView matched to the page the pager treats as primary, including the
            // first one shown.
            currentWebView = webViews.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }

    class BookWebViewClient extends BridgeWebViewClient {
        /**
         * The start URL of the tab that owns this client, taken from urls when the pages were
         * built.
         */
        String url;

        public BookWebViewClient(BridgeWebView webView,String url) {
            super(webView);
            this.url = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //拦截对应的url
            Log.e(TAG, "url==" + stripQuery(url));
            if (url.contains("yy://return/_fetchQueue/") || url.contains("yy://__QUEUE_MESSAGE__/") || url.contains("valid=1") || url.contains("abcbook/card")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                Intent bookIntent = new Intent(getActivity(), BookSecondActivity.class);
                bookIntent.putExtra("url", url);
                bookIntent.putExtra("title", tabTitles[viewPager.getCurrentItem()]);
                startActivityForResult(bookIntent, 1100);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.e(TAG + "onPageStarted", "url===" + stripQuery(url));
            if (viewPager==null){
                super.onPageStarted(view, url, favicon);
                return;
            }
            // Hidden pages also start loading, so only the client of the tab now shown may change
            // swiping. The check repeats onPageSelected's comparison against the URL now starting.
            if (TextUtils.equals(this.url, urls[viewPager.getCurrentItem()])) {
                String currentUrl = url;
                if (TextUtils.equals(this.url, currentUrl) || TextUtils.equals(withChannelParams(this.url), currentUrl)) {
                    viewPager.setScroll(true);
                } else {
                    viewPager.setScroll(false);
                }
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the progress shown by onPageSelected. It runs for every page that finishes,
            // including the first one, which is loaded before any progress is shown.
            super.onPageFinished(view, url);
            hideProgress();
        }

    }

}

/*
 * Shows the user's cards as a swipeable banner above a web page, and leads from each card either
 * to reading it or to adding more cards. onCreate binds the views and runs initViews, which sets
 * up the pager, the WebView and the click handlers and loads the "url" extra. Each onResume then
 * fetches the cards tagged "卡片", refills books and rebuilds the banner through initBanner. books
 * is shared by the adapter, the item click handler and the lijishibie button. currentPosition,
 * saved in onPause, lets each rebuild reopen the page that was selected before.
 */
package com.lannezo.bandubao.ui.card;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.obribex.view.banner.BannerPagerAdapter;
import com.obribex.view.banner.BannerView;
import com.obribex.view.banner.OnItemClickListener;
import com.obribex.view.banner.pager.BannerViewPager;
import com.obribex.view.banner.transform.ScalePageTransformer;
import com.lannezo.bandubao.BaseActivity;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.user.ui.WebViewActivity;
import com.lannezo.bandubao.util.StatusBarUtil;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.base.Request;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.appbean.cartoon.MyBookResult;
import com.lannezo.robot.app.biz.CartoonManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.IntentUtils;
import com.lannezo.robot.sdk.phone.ui.ReadBookActivity;
import com.lannezo.robot.utils.GlideUtils;
import com.lannezo.robot.utils.Log;
import com.lannezo.robot.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyCardActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.back)
    ImageView mBack;
    @Bind(R.id.lijishibie)
    ImageView lijishibie;
    @Bind(R.id.banner_view)
    BannerView mBannerView;
    @Bind(R.id.webView)
    WebView mWebView;
    @Bind(R.id.cardManager)
    TextView mCardManager;
    /**
     * Taken from mBannerView in initViews and used to set the page transform, to restore the
     * selected page and to read which card is showing.
     */
    BannerViewPager bannerPager;
    /**
     * Created empty in initViews and refilled on every load. A single null entry stands for the
     * add-card tile shown when the user has no cards.
     */
    List<MyBookResult.Book> books;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_card);
        // Must run after setContentView, because it looks the views up in that layout, and before
        // initViews, which uses the bound fields.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarColor(this,getResources().getColor(R.color.transparent),null);
        initViews();
    }

    /**
     * Shows the loading state and requests the cards tagged "卡片" with the arguments 0 and 1000. On
     * failure it only hides the loading state, so books and the banner keep whatever they held
     * before.
     */
    private void loadMyBooks() {
        showLoading();
        CartoonManager.getInstance(this).getMyBookByTag("卡片",0,1000, new CoreProvider.TaskResultCallback<Request, Response<MyBookResult>>() {
            @Override
            public void taskFail(String tag, Request request, int code, Object obj) {
                hideLoading();
            }

            @Override
            public void taskOk(String tag, Request request, Response<MyBookResult> result) {
                hideLoading();
                // Cleared first so that repeated onResume loads replace the list instead of
                // appending duplicates.
                books.clear();
                // A failed response, a missing result, or a null or empty list all lead to the
                // placeholder branch.
                if(result.isSuccess()&&result.result!=null&&result.result.booklist!=null&&!result.result.booklist.isEmpty()){
                    List<MyBookResult.Book> booklist = result.result.booklist;
                    books.addAll(booklist);
                    // The button is shown only when real cards exist, because its click reads the
                    // name of the current book.
                    lijishibie.setVisibility(View.VISIBLE);
                }else {
                    //添加一个占位Book数据，据此生成添加卡片选项卡
                    books.add(null);
                    lijishibie.setVisibility(View.GONE);
                }
                // Rebuilt after every load because the contents of books have changed.
                initBanner();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the cards when the user returns from
        // SelectCardActivity or AddCardActivity.
        loadMyBooks();
    }

    private void initViews() {
        books = new ArrayList<>();
        mBannerView.setAuto(false);
        bannerPager = mBannerView.getViewPager();
        // The first value given to the transformer is 5dp converted to pixels for this screen.
        bannerPager.setPageTransformer(true,new ScalePageTransformer(bannerPager,IntentUtils.dip2px(this,5f),1.15f,0.86f));
        configureWebSettings(mWebView.getSettings());
        // Links clicked inside the page open in WebViewActivity with the title "卡片". Returning
        // true stops this WebView from loading them itself.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                com.lannezo.robot.utils.Log.e("BuyCardActivity", "url==" + url);
                WebViewActivity.start(BuyCardActivity.this,url,"卡片");
                return true;
            }
        });
        // The page address comes from the "url" extra of the launching intent.
        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);

        mBack.setOnClickListener(this);
        mCardManager.setOnClickListener(this);
        lijishibie.setOnClickListener(this);
    }
    /**
     * Turns on JavaScript, DOM storage and database storage, and pinch zoom without the on-screen
     * zoom buttons. It also sets a wide viewport with overview mode so the page is scaled to fit
     * the screen width.
     */
    private void configureWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);//适应屏幕
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Mixed-content modes exist only from Lollipop onward, hence the version check.
        // Compatibility mode lets a secure page load some insecure content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.error("JSBringManger", "JSBringManger setMixedContentMode");
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void initBanner() {
        BannerPagerAdapter adapter = new BannerPagerAdapter(false) {
            @Override
            public int getRealCount() {
                // The count follows books.size(), so the null placeholder counts as one page.
                return books.size();
            }

            @Override
            protected View createItemView(ViewGroup container, int position) {

                MyBookResult.Book bookResult = books.get(position);
                View item = LayoutInflater.from(BuyCardActivity.this).inflate(R.layout.gallery_card_item, container, false);
                item.setTag(position);
                ImageView imageView = (ImageView) item.findViewById(R.id.imageView);
                CardView cardView = (CardView) item.findViewById(R.id.cardView);
                ImageView addCardIcon = (ImageView) item.findViewById(R.id.addCard);
                ViewGroup.LayoutParams lp = item.getLayoutParams();
                // The item is a third of the screen width plus 50dp tall. For example, a
                // 1080px-wide screen at density 3 gives 360 + 150 = 510px.
                lp.height=IntentUtils.getScreenWidth((Context) BuyCardActivity.this)/3+IntentUtils.dip2px(CoreProvider.getPreferences().getAppContext(),50f);
                item.setLayoutParams(lp);

                // The cast assumes that cardView sits inside a LinearLayout in gallery_card_item.
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                lp2.width=IntentUtils.getScreenWidth((Context) BuyCardActivity.this)/3;
                lp2.height=IntentUtils.getScreenWidth((Context) BuyCardActivity.this)/3;
                cardView.setLayoutParams(lp2);
                // addCardIcon reuses the same params object, so the card and the add icon share
                // one square size.
                addCardIcon.setLayoutParams(lp2);
                TextView tvName = (TextView) item.findViewById(R.id.name);
                // A null entry is drawn as the "添加卡片" tile instead of a cover.
                if(bookResult!=null){
                    cardView.setVisibility(View.VISIBLE);
                    addCardIcon.setVisibility(View.GONE);
                    tvName.setText(StringUtils.nullToEmpty(bookResult.name));
                    GlideUtils.loadLocalCoverImageView(imageView.getContext(), bookResult.image, imageView);
                }else {
                    tvName.setText("添加卡片");
                    cardView.setVisibility(View.GONE);
                    addCardIcon.setVisibility(View.VISIBLE);
                }

                return item;
            }
        };
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The placeholder opens SelectCardActivity. A real card opens ReadBookActivity
                // with its name and isReadCard set to true.
                if(books.get(position) == null){
                    Intent intent=new Intent(BuyCardActivity.this, SelectCardActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(BuyCardActivity.this, ReadBookActivity.class);
                    intent.putExtra("bookname", books.get(position).name);
                    intent.putExtra("isReadCard",true);
                    startActivity(intent);
                }
            }
        });
        mBannerView.setAdapter(adapter);
        mBannerView.addOnPageChangeListener(new BannerViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Clamps the saved page if the list has shrunk since the pause. For example, position 4
        // with 3 books becomes 2. books always has at least one entry here, so the result is never
        // -1.
        if(currentPosition>=books.size()){
            currentPosition=books.size()-1;
        }
        bannerPager.setCurrentItem(currentPosition);
    }

    /**
     * Starts at 0, so the first banner opens on the first card.
     */
    int currentPosition=0;
    @Override
    protected void onPause() {
        super.onPause();
        // remembered so the banner reopens on the same card after reloading
        currentPosition=bannerPager.getCurrentItem();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view. Only the three views registered in initViews
        // reach this method.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.cardManager:
                Intent intent=new Intent(BuyCardActivity.this, AddCardActivity.class);
                startActivity(intent);
                break;
            case R.id.lijishibie:
                Intent intent1 = new Intent(this, ReadBookActivity.class);
                // Picks the card by the pager's current page. The button is visible only when
                // books holds real cards, so this entry is not the null placeholder.
                intent1.putExtra("bookname",books.get(bannerPager.getCurrentItem()).name);
                intent1.putExtra("isReadCard",true);
                startActivity(intent1);
                break;
        }
    }
}
